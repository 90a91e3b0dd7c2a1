/*
 * Closes the given dialog when its button is clicked; nothing is read from the dialog and nothing
 * is saved.
 */
package com.bs.english;

import android.support.v7.app.AlertDialog;
import android.view.View;

class CancelDialogListener implements View.OnClickListener
{
	final AlertDialog dialog;
	final MainActivity activity;

	CancelDialogListener(MainActivity activity, AlertDialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		dialog.dismiss();		
	}
}
