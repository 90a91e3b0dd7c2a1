package com.bs.english;

import android.graphics.Color;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

class RedSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
	final TextView preview;
	final EditText redInput;
	final EditText greenInput;
	final EditText blueInput;
	final MainActivity activity;

	RedSeekBarListener(MainActivity activity, EditText redInput, TextView preview, EditText greenInput, EditText blueInput)
	{
		this.activity = activity;
		this.redInput = redInput;
		this.preview = preview;
		this.greenInput = greenInput;
		this.blueInput = blueInput;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// Mirrors the bar into the red field first, so the parse below reads the new value.
		redInput.setText(String.valueOf(progress));

		// The green and blue fields must each hold an integer; while one is empty or not a number,
		// the preview keeps its last colour.
		try
		{
			preview.setTextColor(Color.rgb(
					Integer.parseInt(redInput.getText().toString()),
					Integer.parseInt(greenInput.getText().toString()),
					Integer.parseInt(blueInput.getText().toString())));
		}
		catch (NumberFormatException e)
		{
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
	}
}
