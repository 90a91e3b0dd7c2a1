/*
 * Checks MainActivity's settings screen through its views and the default SharedPreferences. It
 * covers the first-start change-history dialog, the colour dialog, the font bar, the switches, the
 * local-content dialog, the about menu and the history row. Most tests start through
 * startWithoutChangeHistory, so the latest dialog is always the one the test opened. Each setting
 * that changes is expected to start GetDailyEnglishService again, which assertServiceStarted
 * checks.
 */
package com.bs.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private MainActivity startWithoutChangeHistory() {
        // Setting this flag to false keeps the first-start change-history dialog from opening, so
        // ShadowDialog.getLatestDialog returns the dialog the test opens.
        prefs.edit().putBoolean("show_change_history_109", false).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void assertServiceStarted() {
        // Takes one entry off the started-service queue, so two expected starts need two calls.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GetDailyEnglishService.class.getName(), intent.getComponent().getClassName());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void firstStartShowsChangeHistoryOnceAndTheSavedColour() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog cannot be cancelled on first start, unlike the one opened from the about
        // dialog.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(activity.getString(R.string.change_history_content), text(dialog, android.R.id.message));
        TextView colorValue = (TextView) activity.findViewById(R.id.tv_color_value);
        // With nothing stored, each channel reads 255.
        assertEquals("RGB(255, 255, 255)", colorValue.getText().toString());

        prefs.edit().putInt("key_color_r", 10).putInt("key_color_g", 20).putInt("key_color_b", 30).commit();
        // The colours are written straight to the preferences with no UI action, yet the views
        // follow, so the activity updates them when these keys change.
        assertEquals("RGB(10, 20, 30)", colorValue.getText().toString());
        assertEquals(Color.rgb(10, 20, 30), ((TextView) activity.findViewById(R.id.tv_color_show)).getCurrentTextColor());

        ShadowDialog.reset();
        // A second start in the same test shows no dialog, so the first start must have recorded
        // that it showed the change history.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void colourDialogMirrorsBarsAndSavesOnOkOnly() {
        MainActivity activity = startWithoutChangeHistory();
        activity.findViewById(R.id.ll_color).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("255", text(dialog, R.id.et_color_r));
        ((SeekBar) dialog.findViewById(R.id.skbar_color_g)).setProgress(100);
        // Moving the green bar writes its value into the green field and recolours the preview to
        // rgb(255, 100, 255).
        assertEquals("100", text(dialog, R.id.et_color_g));
        assertEquals(Color.rgb(255, 100, 255), ((TextView) dialog.findViewById(R.id.tv_current_color)).getCurrentTextColor());
        ((EditText) dialog.findViewById(R.id.et_color_b)).setText("7");
        // Blue is set by typing, and the saved 7 shows that typed values count as well as bar
        // values.
        dialog.findViewById(R.id.btn_ok).performClick();

        assertFalse(dialog.isShowing());
        assertEquals(100, prefs.getInt("key_color_g", -1));
        assertEquals(7, prefs.getInt("key_color_b", -1));
        assertEquals("RGB(255, 100, 7)", ((TextView) activity.findViewById(R.id.tv_color_value)).getText().toString());
        assertServiceStarted();

        activity.findViewById(R.id.ll_color).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("100", text(dialog, R.id.et_color_g));
        ((SeekBar) dialog.findViewById(R.id.skbar_color_r)).setProgress(1);
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        // Red stays 255 in the preferences: the earlier OK saved all three channels, and cancel
        // discards the move to 1.
        assertEquals(255, prefs.getInt("key_color_r", -1));
        // Cancel starts no service.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void colourDialogStaysOpenWhileAFieldIsNotANumber() {
        MainActivity activity = startWithoutChangeHistory();
        activity.findViewById(R.id.ll_color).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_color_b)).setText("");
        ((SeekBar) dialog.findViewById(R.id.skbar_color_r)).setProgress(1);
        ((EditText) dialog.findViewById(R.id.et_color_r)).setText("x");
        ((SeekBar) dialog.findViewById(R.id.skbar_color_g)).setProgress(2);
        ((SeekBar) dialog.findViewById(R.id.skbar_color_b)).setProgress(3);
        // The red field still holds x when the other bars move, so the preview keeps its starting
        // white.
        assertEquals(Color.WHITE, ((TextView) dialog.findViewById(R.id.tv_current_color)).getCurrentTextColor());

        dialog.findViewById(R.id.btn_ok).performClick();
        // While a field is not a number, OK leaves the dialog open and writes nothing.
        assertTrue(dialog.isShowing());
        assertFalse(prefs.contains("key_color_b"));
    }

    @Test
    public void fontBarSavesSizeAndResizesPreview() {
        MainActivity activity = startWithoutChangeHistory();
        // No font size is stored before the bar moves.
        assertFalse(prefs.contains("key_font_size"));
        ((SeekBar) activity.findViewById(R.id.skbar_ftsize)).setProgress(6);
        // Bar progress 6 is expected to be saved as size 18.
        assertEquals(18, prefs.getInt("key_font_size", -1));
        TextView preview = (TextView) activity.findViewById(R.id.tv_font_show);
        // The size is stored in sp, so the preview's pixel size is 18 times scaledDensity.
        assertEquals(18 * activity.getResources().getDisplayMetrics().scaledDensity, preview.getTextSize(), 0.01f);
        assertServiceStarted();
    }

    @Test
    public void switchesSaveTheirKeysAndLocalSwitchShowsItsRow() {
        MainActivity activity = startWithoutChangeHistory();
        activity.findViewById(R.id.sw_chinese).performClick();
        // show_chinese is on by default, so one click stores false.
        assertFalse(prefs.getBoolean("show_chinese", true));
        assertServiceStarted();

        View localRow = activity.findViewById(R.id.ll_edit_local);
        View divider = activity.findViewById(R.id.divider_edit_local);
        // The local-content row starts hidden while use_local is off.
        assertEquals(View.GONE, localRow.getVisibility());
        activity.findViewById(R.id.sw_local).performClick();
        assertTrue(prefs.getBoolean("use_local", false));
        assertEquals(View.VISIBLE, localRow.getVisibility());
        assertEquals(View.VISIBLE, divider.getVisibility());
        assertServiceStarted();
        activity.findViewById(R.id.sw_local).performClick();
        assertFalse(prefs.getBoolean("use_local", true));
        // Switching local off hides the row's divider again.
        assertEquals(View.GONE, divider.getVisibility());
    }

    @Test
    public void localRowEditsLocalContent() {
        MainActivity activity = startWithoutChangeHistory();
        activity.findViewById(R.id.ll_edit_local).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = (EditText) dialog.findViewById(R.id.et_local_content);
        // With no local_content stored, the field is empty and shows this placeholder as its hint.
        assertEquals("还没有设置本地内容...", input.getHint().toString());
        assertEquals("", input.getText().toString());
        input.setText(" my words ");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        // The text is saved untrimmed, spaces included.
        assertEquals(" my words ", prefs.getString("local_content", null));
        assertServiceStarted();

        activity.findViewById(R.id.ll_edit_local).performClick();
        dialog = ShadowDialog.getLatestDialog();
        input = (EditText) dialog.findViewById(R.id.et_local_content);
        assertEquals(" my words ", input.getText().toString());
        input.setText("other");
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancel leaves the saved text unchanged.
        assertEquals(" my words ", prefs.getString("local_content", null));
    }

    @Test
    public void aboutDialogLeadsToCancelableChangeHistory() {
        MainActivity activity = startWithoutChangeHistory();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_about));
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.app_name), text(about, R.id.alertTitle));
        assertEquals(activity.getString(R.string.version), text(about, android.R.id.message));

        about.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The dialog's button callback is delivered through the main looper, so idle must run
        // before the change-history dialog exists.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog changeHistory = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.change_history_content), text(changeHistory, android.R.id.message));
        // Opened from the about dialog, the change-history dialog can be cancelled.
        assertTrue(shadowOf(changeHistory).isCancelable());
    }

    @Test
    public void historyRowOpensHistory() {
        MainActivity activity = startWithoutChangeHistory();
        activity.findViewById(R.id.ll_history).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The history row starts HistoryActivity through an intent with an explicit component.
        assertEquals(HistoryActivity.class.getName(), started.getComponent().getClassName());
    }
}
