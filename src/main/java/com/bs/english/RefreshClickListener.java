package com.bs.english;

import android.view.View;

class RefreshClickListener implements View.OnClickListener
{
	final MainActivity activity;

	RefreshClickListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		// Opens the local edit dialog; nothing is refreshed in this method.
		activity.showLocalEditDialog();
	}
}
