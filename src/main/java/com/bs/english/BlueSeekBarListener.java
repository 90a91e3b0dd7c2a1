package com.bs.english;

import android.graphics.Color;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

class BlueSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
	final TextView preview;
	final EditText redInput;
	final EditText greenInput;
	final EditText blueInput;
	final MainActivity activity;

	BlueSeekBarListener(MainActivity activity, EditText blueInput, TextView preview, EditText redInput, EditText greenInput)
	{
		this.activity = activity;
		this.blueInput = blueInput;
		this.preview = preview;
		this.redInput = redInput;
		this.greenInput = greenInput;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// Mirrors the bar into the blue field first, so the parse below reads the new value.
		blueInput.setText(String.valueOf(progress));

		// The red and green fields must each hold an integer; while one is empty or not a number,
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
