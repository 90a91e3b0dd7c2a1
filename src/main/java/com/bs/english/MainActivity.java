/*
 * Settings screen for the widget. It stores the text colour, font size, Chinese-display switch and
 * local content in the default SharedPreferences that DailyEnglishWidget reads. Each save commits
 * synchronously and then starts GetDailyEnglishService, whose broadcast makes the widget redraw
 * with the new values. The activity also listens for preference changes and calls refreshDisplay,
 * which reloads the colour and size fields that the colour dialog starts from. Dialog buttons,
 * switches and seek bars use separate listener classes that receive this activity.
 */
package com.bs.english;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

/**
 * The activity is its own preference-change listener, registered in onCreate and unregistered in
 * onDestroy.
 */
public class MainActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener, SeekBar.OnSeekBarChangeListener {
    SharedPreferences prefs;
    private LinearLayout colorLayout;
    private LinearLayout historyLayout;
    LinearLayout localLayout;
    private SeekBar fontSeekBar;
    private Switch chineseSwitch;
    private Switch localSwitch;
    private TextView colorValueText;
    private TextView colorShowText;
    private TextView fontShowText;
    ImageView dividerImage;

    /**
     * commit, not apply, so the values are on disk before restartService, and the widget reads the
     * new colour when the broadcast arrives.
     */
    @SuppressLint("ApplySharedPref")
    final void saveColor(int red, int green, int blue) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("key_color_r", red);
        editor.putInt("key_color_g", green);
        editor.putInt("key_color_b", blue);
        editor.commit();

        restartService();
    }

    @SuppressLint("ApplySharedPref")
    final void saveLocalContent(String localContent) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("local_content", localContent);
        editor.commit();

        restartService();
    }

    /**
     * When cancelable is false, the dialog can only be closed with its OK button. onCreate uses
     * this for the first-run notice.
     */
    final void showChangeHistoryDialog(boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.change_history_content)
                .setTitle(R.string.change_history);
        builder.setPositiveButton(R.string.ok, new CloseDialogListener(this));
        builder.setCancelable(cancelable);
        builder.create().show();
    }

    @SuppressLint("ApplySharedPref")
    private void saveFontSize(int fontSize) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("key_font_size", fontSize);
        editor.commit();

        restartService();
    }

    /**
     * Cached copies of the stored preferences, set by refreshDisplay. The colour dialog starts
     * from these values.
     */
    private int red;
    private int green;
    private int blue;
    private int fontSize;
    /**
     * Builds the RGB picker. The text fields are filled from the cached channels, then parsed back
     * to colour the preview. Each seek bar gets its listener before setProgress, so setting the
     * starting value already goes through that listener. OK and Cancel are handled by separate
     * listener classes. Outside taps do not close the dialog.
     */
    final void showColorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_color_dialog, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        final EditText redEditText = (EditText) view.findViewById(R.id.et_color_r);
        redEditText.setText(String.valueOf(red));
        final EditText greenEditText = (EditText) view.findViewById(R.id.et_color_g);
        greenEditText.setText(String.valueOf(green));
        final EditText blueEditText = (EditText) view.findViewById(R.id.et_color_b);
        blueEditText.setText(String.valueOf(blue));
        final TextView currentColorTextView = (TextView) view.findViewById(R.id.tv_current_color);
        // The fields were just filled from ints, so parsing cannot fail here.
        currentColorTextView.setTextColor(Color.rgb(
                Integer.parseInt(redEditText.getText().toString()),
                Integer.parseInt(greenEditText.getText().toString()),
                Integer.parseInt(blueEditText.getText().toString())));
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.skbar_color_r);
        seekBar.setOnSeekBarChangeListener(new RedSeekBarListener(this, redEditText, currentColorTextView, greenEditText, blueEditText));
        seekBar.setProgress(red);
        seekBar = (SeekBar) view.findViewById(R.id.skbar_color_g);
        seekBar.setOnSeekBarChangeListener(new GreenSeekBarListener(this, greenEditText, currentColorTextView, redEditText, blueEditText));
        seekBar.setProgress(green);
        seekBar = (SeekBar) view.findViewById(R.id.skbar_color_b);
        seekBar.setOnSeekBarChangeListener(new BlueSeekBarListener(this, blueEditText, currentColorTextView, redEditText, greenEditText));
        seekBar.setProgress(blue);
        Button okButton = (Button) view.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new ApplyColorClickListener(this, redEditText, greenEditText, blueEditText, dialog));
        Button cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new CancelDialogListener(this, dialog));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Opens the local-content editor. A stored value equal to the default placeholder text is
     * shown as a hint, so the user does not have to delete it.
     */
    final void showLocalEditDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_editlocal_dialog, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        EditText editText = (EditText) view.findViewById(R.id.et_local_content);
        String localContent = prefs.getString("local_content", "还没有设置本地内容...");
        // Comparing with the default string treats "never saved" and "saved the placeholder text"
        // as the same case.
        if (localContent.equals("还没有设置本地内容...")) {
            editText.setHint(localContent);
        } else {
            editText.setText(localContent);
        }
        Button okButton = (Button) view.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new ConfirmInputListener(this, editText, dialog));
        Button cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new DismissDialogListener(this, dialog));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Starting the service again makes it rebroadcast today's row or fetch a new one. Either way
     * the widget redraws with the current preferences.
     */
    final void restartService() {
        Intent intent = new Intent(this, GetDailyEnglishService.class);
        startService(intent);
    }

    /**
     * Rereads the colour and font size from preferences into the cached fields and the preview
     * views. Defaults are white and 14.
     */
    private void refreshDisplay() {
        red = prefs.getInt("key_color_r", 255);
        green = prefs.getInt("key_color_g", 255);
        blue = prefs.getInt("key_color_b", 255);
        fontSize = prefs.getInt("key_font_size", 14);

        colorValueText.setText("RGB(" + red + ", " + green + ", " + blue + ")");
        colorShowText.setTextColor(Color.rgb(red, green, blue));
        fontShowText.setTextSize(fontSize);
    }

    private void showAboutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.version)
                .setTitle(R.string.app_name);
        builder.setPositiveButton(R.string.ok, new NoneDialogListener(this));
        builder.setNegativeButton(R.string.change_history, new ShowChangeHistoryListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Registered before any views are found, but refreshDisplay touches views. It relies on no
        // preference changing before setContentView and the findViewById calls below.
        prefs.registerOnSharedPreferenceChangeListener(this);

        setContentView(R.layout.activity_main);

        colorLayout = (LinearLayout) findViewById(R.id.ll_color);
        colorLayout.setOnClickListener(new OpenColorDialogClickListener(this));

        fontSeekBar = (SeekBar) findViewById(R.id.skbar_ftsize);
        // The seek bar stores size minus 12, so the default 14 appears as progress 2, and progress
        // p means font size p + 12.
        fontSeekBar.setProgress(prefs.getInt("key_font_size", 14) - 12);
        fontSeekBar.setOnSeekBarChangeListener(this);

        chineseSwitch = (Switch) findViewById(R.id.sw_chinese);
        chineseSwitch.setChecked(prefs.getBoolean("show_chinese", true));
        chineseSwitch.setOnCheckedChangeListener(new ShowChineseCheckListener(this));

        localLayout = (LinearLayout) findViewById(R.id.ll_edit_local);
        dividerImage = (ImageView) findViewById(R.id.divider_edit_local);
        localSwitch = (Switch) findViewById(R.id.sw_local);
        localSwitch.setChecked(prefs.getBoolean("use_local", false));
        localSwitch.setOnCheckedChangeListener(new UseLocalCheckListener(this));

        // The local-content row and its divider are shown only while local mode is on. This sets
        // the starting state from the stored switch value.
        localLayout.setVisibility(localSwitch.isChecked() ? View.VISIBLE : View.GONE);
        localLayout.setOnClickListener(new OpenLocalEditClickListener(this));
        dividerImage.setVisibility(localSwitch.isChecked() ? View.VISIBLE : View.GONE);

        colorValueText = (TextView) findViewById(R.id.tv_color_value);
        colorShowText = (TextView) findViewById(R.id.tv_color_show);
        fontShowText = (TextView) findViewById(R.id.tv_font_show);

        historyLayout = (LinearLayout) findViewById(R.id.ll_history);
        historyLayout.setOnClickListener(new OpenHistoryClickListener(this));

        // The flag name carries a version suffix, so the change-history dialog appears once, on
        // the first launch where this flag is unset.
        boolean showChangeHistory = prefs.getBoolean("show_change_history_109", true);
        if (showChangeHistory) {
            showChangeHistoryDialog(false);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("show_change_history_109", false);
            editor.commit();
        }

        // Called after all views are found, because it writes into the preview TextViews.
        refreshDisplay();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (prefs != null) {
            // Unregistering avoids callbacks reaching a destroyed activity, because
            // SharedPreferences holds its listeners for as long as it lives.
            prefs.unregisterOnSharedPreferenceChangeListener(this);
        }

        prefs = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_about) {
            showAboutDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.skbar_ftsize:
                saveFontSize(progress + 12);
                fontShowText.setTextSize(progress + 12);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Empty code
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Empty code
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        refreshDisplay();
    }

}
