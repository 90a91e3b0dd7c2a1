/*
 * Copies only the English text of the history entry at the captured position to the clipboard
 * under the label "eng", confirms with a short toast, then closes the dialog.
 */
package com.bs.english;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.Toast;

class CopyEnglishListener implements View.OnClickListener
{
	final Dialog dialog;
	final ClipboardManager clipboard;
	final HistoryActivity activity;
	final int position;

	CopyEnglishListener(HistoryActivity activity, int position, ClipboardManager clipboard, Dialog dialog)
	{
		this.activity = activity;
		this.position = position;
		this.clipboard = clipboard;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		// The entry is read from activity.items at click time, so it copies whatever english value
		// that entry holds then.
		ClipData clip = ClipData.newPlainText("eng", activity.items.get(position).english);
		clipboard.setPrimaryClip(clip);
		Toast.makeText(activity.getApplicationContext(), "英文内容已复制", Toast.LENGTH_SHORT).show();
		
		dialog.dismiss();
	}
	
}
