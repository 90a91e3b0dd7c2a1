/*
 * Sends a tap on whatever view it is set on to the MainActivity it was built with, which opens the
 * local-content dialog.
 */
package com.bs.english;

import android.view.View;

class OpenLocalEditClickListener implements View.OnClickListener
{
	final MainActivity activity;

	OpenLocalEditClickListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		// Opens the local edit dialog.
		activity.showLocalEditDialog();
	}
}
