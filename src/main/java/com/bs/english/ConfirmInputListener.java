package com.bs.english;

import android.view.View;
import android.widget.EditText;

class ConfirmInputListener implements View.OnClickListener
{
	final android.support.v7.app.r dialog;
	final EditText input;
	final MainActivity activity;

	ConfirmInputListener(MainActivity activity, EditText input, android.support.v7.app.r dialog)
	{
		this.activity = activity;
		this.input = input;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		// Passes the text as typed, untrimmed and possibly empty, to changeHistory before closing
		// the dialog.
		activity.changeHistory(input.getText().toString());
		dialog.dismiss();		
	}
}
