package com.bs.english;

import android.view.View;

class MainActionClickListener implements View.OnClickListener
{
	final MainActivity activity;

	MainActionClickListener(MainActivity activity)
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
