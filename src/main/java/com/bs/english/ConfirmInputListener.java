package com.bs.english;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

class ConfirmInputListener implements View.OnClickListener
{
	final AlertDialog dialog;
	final EditText input;
	final MainActivity activity;

	ConfirmInputListener(MainActivity activity, EditText input, AlertDialog dialog)
	{
		this.activity = activity;
		this.input = input;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		// Passes the text as typed, untrimmed and possibly empty, to saveLocalContent before closing
		// the dialog.
		activity.saveLocalContent(input.getText().toString());
		dialog.dismiss();		
	}
}
