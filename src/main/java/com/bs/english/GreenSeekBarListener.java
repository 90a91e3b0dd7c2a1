package com.bs.english;

import android.graphics.Color;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

class GreenSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
	final TextView preview;
	final EditText redInput;
	final EditText greenInput;
	final EditText blueInput;
	final MainActivity activity;

	GreenSeekBarListener(MainActivity activity, EditText greenInput, TextView preview, EditText redInput, EditText blueInput)
	{
		this.activity = activity;
		this.greenInput = greenInput;
		this.preview = preview;
		this.redInput = redInput;
		this.blueInput = blueInput;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// Mirrors the bar into the green field first, so the parse below reads the new value.
		greenInput.setText(String.valueOf(progress));

		// The red and blue fields must each hold an integer; while one is empty or not a number,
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
