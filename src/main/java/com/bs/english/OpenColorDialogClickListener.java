/*
 * Sends a tap on whatever view it is set on to the MainActivity it was built with, which opens the
 * colour dialog.
 */
package com.bs.english;

import android.view.View;

class OpenColorDialogClickListener implements View.OnClickListener
{
	final MainActivity activity;

	OpenColorDialogClickListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		// Any click on this view opens the color dialog.
		activity.showColorDialog();
	}
}
