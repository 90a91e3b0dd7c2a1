package com.bs.english;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener
{
	final MainActivity activity;

	ConfirmDialogListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Confirming moves on to the change-history input dialog, with true passed as is.
		activity.showChangeHistoryDialog(true);
	}
}
