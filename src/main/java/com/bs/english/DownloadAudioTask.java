/*
 * Downloads an audio file over HTTP into app-private storage on a background thread while a
 * non-cancelable progress dialog blocks the screen; params[0] is the URL and params[1] the local
 * file name. Afterwards activity.playAudio receives the URL on success, or null after any failure.
 */
package com.bs.english;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

class DownloadAudioTask extends AsyncTask<String, Integer, String>
{
	private Context context;
	private ProgressDialog progressDialog;
	final HistoryActivity activity;

	public DownloadAudioTask(HistoryActivity activity, Context context)
	{
		this.activity = activity;
		this.context = context;
	}

	@Override
	protected String doInBackground(String... params)
	{
		InputStream is = null;
		FileOutputStream fos = null;
		try
		{
			URL url = new URL(params[0]);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Connecting may take up to 15 seconds; after that, each read waits at most 3 seconds
			// for data.
			conn.setReadTimeout(3000); //超时设置
			conn.setConnectTimeout(15000);
			conn.connect();

			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) // 访问成功
			{
				is = conn.getInputStream();
				// Only a 200 response creates the file; MODE_PRIVATE replaces any older file of
				// that name.
				fos = activity.openFileOutput(params[1],
						Context.MODE_PRIVATE);
				byte[] buffer = new byte[1024];
				int length;
				while ((length = is.read(buffer)) != -1)
				{
					fos.write(buffer, 0, length);
				}
				fos.flush();

				// Returning the URL marks success for onPostExecute; the finally block still
				// closes both streams.
				return params[0];
			}
			else
				// 网络异常
				return null;
		}
		catch (ProtocolException e)
		{
			// ProtocolException and MalformedURLException are caught ahead of IOException, so
			// these paths skip deleteFile and end in return null.
			e.printStackTrace();
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			// A download cut off midway leaves no partial file for playAudio to take as cached.
			activity.deleteFile(params[1]);
			e.printStackTrace();
		}
		finally
		{
			if (is != null)
				try
				{
					is.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			if (fos != null)
				try
				{
					fos.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
		}

		return null;
	}

	@Override
	protected void onPostExecute(String result)
	{
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
		
		activity.playAudio(result);
	}

	@Override
	protected void onPreExecute()
	{
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("缓存中，完成后将自动播放，请稍候…");
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
}
