/*
 * Runs activity.exportToFile off the main thread, then shows a long toast naming
 * activity.exportPath; onPreExecute does nothing, so no progress indicator appears during the
 * export.
 */
package com.bs.english;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

class ExportTask extends AsyncTask<Void, Void, Void>
{
	private Context context;
	final HistoryActivity activity;
	
	public ExportTask(HistoryActivity activity, Context context)
	{
		this.activity = activity;
		this.context = context;
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		activity.exportToFile();
		return null;
	}

	@Override
	protected void onPreExecute()
	{
		return;
	}

	@Override
	protected void onPostExecute(Void result)
	{	
		Toast.makeText(context, "已导出内容到\n" + activity.exportPath, Toast.LENGTH_LONG).show();
	}

}
