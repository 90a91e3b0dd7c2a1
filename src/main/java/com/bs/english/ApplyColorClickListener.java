/*
 * Handles the confirm button of a colour dialog: it reads red, green and blue from three text
 * fields, passes them to the activity's saveColor and closes the dialog.
 */
package com.bs.english;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

class ApplyColorClickListener implements View.OnClickListener
{
	final EditText redInput;
	final EditText greenInput;
	final EditText blueInput;
	final AlertDialog dialog;
	final MainActivity activity;

	ApplyColorClickListener(MainActivity activity, EditText redInput, EditText greenInput, EditText blueInput, AlertDialog dialog)
	{
		this.activity = activity;
		this.redInput = redInput;
		this.greenInput = greenInput;
		this.blueInput = blueInput;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		// All three fields must hold integers; otherwise nothing is saved and the dialog stays open.
		int red, green, blue;
		try
		{
			red = Integer.parseInt(redInput.getText().toString());
			green = Integer.parseInt(greenInput.getText().toString());
			blue = Integer.parseInt(blueInput.getText().toString());
		}
		catch (NumberFormatException e)
		{
			return;
		}
		
		// Values are not range-checked here, so an entry such as 300 or -5 reaches saveColor
		// exactly as typed.
		activity.saveColor(red, green, blue);
		dialog.dismiss();
	}
}
