/*
 * Closes the given dialog on click and does nothing else; neither the dialog's contents nor the
 * activity are touched.
 */
package com.bs.english;

import android.support.v7.app.AlertDialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener
{
	final AlertDialog dialog;
	final MainActivity activity;

	DismissDialogListener(MainActivity activity, AlertDialog dialog)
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
