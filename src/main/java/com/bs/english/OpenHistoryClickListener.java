/*
 * Starts HistoryActivity from the main activity with an explicit intent on click; the intent
 * carries no extras.
 */
package com.bs.english;

import android.content.Intent;
import android.view.View;

class OpenHistoryClickListener implements View.OnClickListener
{
	final MainActivity activity;

	OpenHistoryClickListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		Intent historyIntent = new Intent(activity, HistoryActivity.class);
		activity.startActivity(historyIntent);
	}

}
