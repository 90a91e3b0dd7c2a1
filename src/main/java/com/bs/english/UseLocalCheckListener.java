/*
 * Saves the checkbox state under use_local, shows or hides the local-content section and its
 * divider to match, then restarts the activity's service.
 */
package com.bs.english;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;

class UseLocalCheckListener implements CompoundButton.OnCheckedChangeListener
{
	final MainActivity activity;

	UseLocalCheckListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked)
	{
		SharedPreferences.Editor prefsEditor = activity.prefs.edit();
		prefsEditor.putBoolean("use_local", isChecked);
		// commit finishes writing before the views change and the service restarts.
		prefsEditor.commit();
		
		activity.localLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
		activity.dividerImage.setVisibility(isChecked ? View.VISIBLE : View.GONE);
		
		activity.restartService();
	}
}
