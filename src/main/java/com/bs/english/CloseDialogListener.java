/*
 * A dialog button listener that ignores the click: it changes no state and touches neither the
 * dialog nor the activity.
 */
package com.bs.english;

import android.content.DialogInterface;

class CloseDialogListener implements DialogInterface.OnClickListener
{
	final MainActivity activity;

	CloseDialogListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		return;
	}
}
