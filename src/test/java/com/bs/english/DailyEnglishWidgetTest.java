/*
 * Drives the daily-sentence service against a local DailySentenceApi and checks what the
 * home-screen widget shows and what the entry table holds. setUp starts the server, points the
 * "api_url" setting at it and places one widget. Each test then calls runService, which performs
 * one service pass and drains the main looper, and reads the widget's tv_content view. tearDown
 * stops whichever server the api field holds at the end, so a test that swaps servers must
 * reassign that field.
 */
package com.bs.english;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DailyEnglishWidgetTest.HomeScreen.class)
public class DailyEnglishWidgetTest {
    /** The home screen's part: views sent for the provider reach each of its placed widgets. */
    @Implements(AppWidgetManager.class)
    public static class HomeScreen extends ShadowAppWidgetManager {
        /**
         * Passes the provider-wide update on to the per-id update for every widget id of that
         * provider, so getViewFor(widgetId) reflects views that widget code sends by
         * ComponentName.
         */
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    /**
     * The widget is expected to show this text after a failed fetch, both when the server is
     * unreachable and when it has no sentence for today.
     */
    static final String NETWORK_MESSAGE = "网络有问题？请在网络正常时手动更新。";

    private Application app;
    private SharedPreferences prefs;
    private DailySentenceApi api;
    private ShadowAppWidgetManager widgets;
    private int widgetId;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The line is dated with today's local date, because the API only answers the line that
        // matches today.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        File sentences = File.createTempFile("sentences", ".tsv");
        Files.write(sentences.toPath(), Collections.singletonList(today + "\tKeep going.\t继续前进。\tA note."),
                StandardCharsets.UTF_8);
        // Port 0 lets the server bind any free port; url() then reports the port it got.
        api = new DailySentenceApi(0, sentences.toPath());
        api.start();
        prefs.edit().putString("api_url", api.url()).commit();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Placing the widget also starts the service, and
        // placingAndTappingTheWidgetStartTheService reads that start first from the
        // started-service queue.
        widgetId = widgets.createWidget(DailyEnglishWidget.class, R.layout.dailyenglish_appwidget);
    }

    @After
    public void tearDown() {
        api.stop();
    }

    private void runService() {
        // Runs one service pass on the test thread. Idling the main looper afterwards lets
        // anything the pass posted there run before the assertions read the widget.
        Robolectric.buildIntentService(GetDailyEnglishService.class).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TextView widgetText() {
        return (TextView) widgets.getViewFor(widgetId).findViewById(R.id.tv_content);
    }

    @Test
    public void fetchStoresTodayAndRedrawsTheWidget() {
        runService();
        // The English and Chinese lines are joined by a newline while show_chinese is not set.
        assertEquals("Keep going.\n继续前进。", widgetText().getText().toString());

        Cursor cursor = new DailyEnglishDbHelper(app).getReadableDatabase().query("entry",
                new String[]{"date", "english", "chinese", "note", "tts", "updatetime"}, null, null, null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, cursor.getString(0));
        assertEquals("Keep going.", cursor.getString(1));
        assertEquals("继续前进。", cursor.getString(2));
        assertEquals("A note.", cursor.getString(3));
        // The tts column keeps the audio URL from the response. The stub builds that URL as its
        // base address plus /tts/<today>.wav, hence the replace on url().
        assertEquals(api.url().replace("/dsapi", "/tts/" + today + ".wav"), cursor.getString(4));
        // Only the first ten characters, the yyyy-MM-dd part, are compared, so the time-of-day
        // part of updatetime can be anything.
        assertEquals(today, cursor.getString(5).substring(0, 10));
    }

    @Test
    public void storedTodayIsRebroadcastWithoutTheNetwork() {
        runService();
        // With the server down, the second pass must rebuild the widget from the stored row.
        // show_chinese false drops the Chinese line, and a count of 1 shows that no second row was
        // inserted.
        api.stop();
        prefs.edit().putBoolean("show_chinese", false).commit();
        runService();
        assertEquals("Keep going.", widgetText().getText().toString());
        assertEquals(1, new DailyEnglishDbHelper(app).getReadableDatabase()
                .query("entry", null, null, null, null, null, null).getCount());
    }

    @Test
    public void networkFailureShowsTheNetworkMessage() throws Exception {
        api.stop();
        runService();
        assertEquals(NETWORK_MESSAGE, widgetText().getText().toString());

        // Cleared so that the next assertion proves the second pass wrote the message again,
        // rather than leaving the first one in place.
        widgetText().setText("");
        File empty = File.createTempFile("sentences", ".tsv");
        // An empty sentences file makes the server answer /dsapi with 404, which covers a
        // reachable server that has no sentence.
        api = new DailySentenceApi(0, empty.toPath());
        api.start();
        prefs.edit().putString("api_url", api.url()).commit();
        runService();
        assertEquals(NETWORK_MESSAGE, widgetText().getText().toString());
    }

    @Test
    public void widgetFollowsTheSettings() {
        prefs.edit().putInt("key_color_r", 1).putInt("key_color_g", 2).putInt("key_color_b", 3)
                .putInt("key_font_size", 20).putBoolean("use_local", true).commit();
        runService();
        TextView text = widgetText();
        // With use_local on and no local_content stored, the widget shows this placeholder text.
        assertEquals("还没有设置本地内容...", text.getText().toString());
        assertEquals(Color.rgb(1, 2, 3), text.getCurrentTextColor());
        // The font size is stored in sp, so the TextView reports 20 times scaledDensity in pixels.
        assertEquals(20 * app.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01f);

        prefs.edit().putString("local_content", "mine").commit();
        runService();
        // The stored local text is shown unchanged.
        assertEquals("mine", widgetText().getText().toString());
    }

    @Test
    public void placingAndTappingTheWidgetStartTheService() {
        // Each getNextStartedService call takes one entry off the queue: first the start from
        // placing the widget in setUp, then the one from the update broadcast.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GetDailyEnglishService.class.getName(), started.getComponent().getClassName());
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widgetId}));
        shadowOf(Looper.getMainLooper()).idle();
        started = shadowOf(app).getNextStartedService();
        assertEquals(GetDailyEnglishService.class.getName(), started.getComponent().getClassName());

        // The tap comes after a service pass, so it lands on views the service pushed.
        runService();
        widgetText().performClick();
        started = shadowOf(app).getNextStartedService();
        assertEquals(GetDailyEnglishService.class.getName(), started.getComponent().getClassName());
    }
}
