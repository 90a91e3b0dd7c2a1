/*
 * Stores the checkbox state under show_chinese, then restarts the activity's service so it picks
 * up the change.
 */
package com.bs.english;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

class ShowChineseCheckListener implements CompoundButton.OnCheckedChangeListener
{
	final MainActivity activity;

	ShowChineseCheckListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		SharedPreferences.Editor prefsEditor = activity.prefs.edit();
		prefsEditor.putBoolean("show_chinese", isChecked);
		// commit writes synchronously, so the new value is saved before restartService runs.
		prefsEditor.commit();

		activity.restartService();
	}
}
