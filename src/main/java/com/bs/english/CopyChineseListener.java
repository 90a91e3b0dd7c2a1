/*
 * Copies only the Chinese text of the history entry at the captured position to the clipboard,
 * confirms with a short toast, then closes the dialog that offered the action.
 */
package com.bs.english;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.Toast;

class CopyChineseListener implements View.OnClickListener
{
	final ClipboardManager clipboard;
	final HistoryActivity activity;
	final int position;
	final Dialog dialog;

	CopyChineseListener(HistoryActivity activity, int position, ClipboardManager clipboard, Dialog dialog)
	{
		this.activity = activity;
		this.position = position;
		this.clipboard = clipboard;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		// The clip label is only a description; pasting yields just the Chinese text.
		ClipData clip = ClipData.newPlainText("chs", activity.items.get(position).chinese);
		clipboard.setPrimaryClip(clip);
		Toast.makeText(activity.getApplicationContext(), "中文内容已复制", Toast.LENGTH_SHORT).show();
		
		dialog.dismiss();
	}
}
