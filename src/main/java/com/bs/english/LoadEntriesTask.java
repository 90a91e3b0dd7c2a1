/*
 * Loads every row of the entry table on a background thread, highest _id first, while a
 * non-cancelable progress dialog blocks input. On the main thread it appends the rows to
 * activity.items, installs a new EntryAdapter over that list with an EntryClickHandler, and shows
 * either the list or the empty view.
 */
package com.bs.english;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.View;

class LoadEntriesTask extends AsyncTask<Void, Void, Cursor>
{
	private Context context;
	private ProgressDialog progressDialog;
	/**
	 * Kept as a field because the cursor from doInBackground is only read in onPostExecute, and
	 * the database must stay open until then.
	 */
	private SQLiteDatabase database;
	private DailyEnglishDbHelper dbHelper;
	final HistoryActivity activity;

	public LoadEntriesTask(HistoryActivity activity, Context context)
	{
		this.activity = activity;
		this.context = context;
	}

	@Override
	protected Cursor doInBackground(Void... params)
	{
		dbHelper = new DailyEnglishDbHelper(context);
		database = dbHelper.getReadableDatabase();
		
		String[] queryColumns =
		{ "date", "english", "chinese", "note", "tts" };
		
		return database.query("entry", queryColumns, null, null, null, null, "_id desc");
	}

	@Override
	protected void onPostExecute(Cursor cursor)
	{
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
		
		int iDate = cursor.getColumnIndex("date");
		int iEnglish = cursor.getColumnIndex("english");
		int iChinese = cursor.getColumnIndex("chinese");
		int iNote = cursor.getColumnIndex("note");
		int iTts = cursor.getColumnIndex("tts");
		
		// Rows are appended to, not substituted for, anything already in activity.items.
		while (cursor.moveToNext())
		{	
			activity.items.add(new HistoryEntry(
				cursor.getString(iDate),
				cursor.getString(iEnglish),
				cursor.getString(iChinese),
				cursor.getString(iNote),
				cursor.getString(iTts)));
		}
		cursor.close();
		database.close();

		activity.historyAdapter = new EntryAdapter(activity.items);
		// Passing true removes and recycles the rows of any previous adapter.
		activity.recyclerView.swapAdapter(activity.historyAdapter, true);

		activity.historyAdapter.setItemClickListener(new EntryClickHandler(this));
		
		// Zero rows, for example on an empty table, hide the list and show emptyView instead.
		if (activity.historyAdapter.getItemCount() > 0)
		{
			activity.emptyView.setVisibility(View.GONE);
			activity.recyclerView.setVisibility(View.VISIBLE);
		}
		else
		{
			activity.emptyView.setVisibility(View.VISIBLE);
			activity.recyclerView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPreExecute()
	{
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("加载中，请稍候…");
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
}
