package com.bs.english;

import android.view.View;

class DismissDialogListener implements View.OnClickListener
{
	final android.support.v7.app.AlertDialog dialog;
	final MainActivity activity;

	DismissDialogListener(MainActivity activity, android.support.v7.app.AlertDialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		// Only closes the dialog; activity is not used here.
		dialog.dismiss();
	}
}
