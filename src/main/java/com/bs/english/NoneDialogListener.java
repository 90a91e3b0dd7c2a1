/*
 * A dialog button listener whose click changes nothing and leaves both the dialog and the activity
 * untouched.
 */
package com.bs.english;

import android.content.DialogInterface;

class NoneDialogListener implements DialogInterface.OnClickListener
{
	final MainActivity activity;

	NoneDialogListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		return;
	}
}
