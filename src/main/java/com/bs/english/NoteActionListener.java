/*
 * Shows the note of the history entry at the captured position in a message dialog, then closes
 * the dialog this listener was given.
 */
package com.bs.english;

import android.app.Dialog;
import android.view.View;

class NoteActionListener implements View.OnClickListener
{
	final Dialog dialog;
	final int position;
	final HistoryActivity activity;

	NoteActionListener(HistoryActivity activity, int position, Dialog dialog)
	{
		this.activity = activity;
		this.position = position;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		activity.showMessageDialog(activity.items.get(position).note);
		
		dialog.dismiss();
	}

}
