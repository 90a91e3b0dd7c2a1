/*
 * Handles a dialog button by asking MainActivity for the change-history dialog with true. The
 * dialog and which arguments are ignored, so any button it is attached to acts the same.
 */
package com.bs.english;

import android.content.DialogInterface;

class ShowChangeHistoryListener implements DialogInterface.OnClickListener
{
	final MainActivity activity;

	ShowChangeHistoryListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// The about dialog's change-history button opens the change-history dialog, cancelable this
		// time.
		activity.showChangeHistoryDialog(true);
	}
}
