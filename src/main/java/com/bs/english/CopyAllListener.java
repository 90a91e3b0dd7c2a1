/*
 * Copies both texts of one history entry to the clipboard, English first and Chinese on the next
 * line, then shows a short confirmation toast and closes the dialog.
 */
package com.bs.english;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.Toast;

class CopyAllListener implements View.OnClickListener
{
	final Dialog dialog;
	final ClipboardManager clipboard;
	final HistoryActivity activity;
	final int position;

	CopyAllListener(HistoryActivity activity, int position, ClipboardManager clipboard, Dialog dialog)
	{
		this.activity = activity;
		this.position = position;
		this.clipboard = clipboard;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		// position is fixed when the listener is built, so it must still be a valid index into
		// activity.items at click time.
		ClipData clip = ClipData.newPlainText("all", activity.items.get(position).english + "\n" + activity.items.get(position).chinese);
		clipboard.setPrimaryClip(clip);
		Toast.makeText(activity.getApplicationContext(), "全部内容已复制", Toast.LENGTH_SHORT).show();
		
		dialog.dismiss();
	}

}
