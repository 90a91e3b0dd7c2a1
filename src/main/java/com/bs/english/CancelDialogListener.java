package com.bs.english;

import android.view.View;

class CancelDialogListener implements View.OnClickListener
{
	final android.support.v7.app.AlertDialog dialog;
	final MainActivity activity;

	CancelDialogListener(MainActivity activity, android.support.v7.app.AlertDialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		// Closes the dialog without applying anything; activity is not used here.
		dialog.dismiss();		
	}
}
