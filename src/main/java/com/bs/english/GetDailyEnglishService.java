/*
 * Fetches the daily English sentence on IntentService's worker thread and shares it by broadcast.
 * onHandleIntent opens the database and, if a row already exists for today's date, rebroadcasts
 * that row and stops. Otherwise it downloads JSON from the configured URL. parseResponse fills the
 * four text fields, broadcasts the result and then calls saveEntry to store it, so at most one
 * network fetch per day succeeds. On an IOException it broadcasts empty strings, which the widget
 * shows as a network-error message.
 */
package com.bs.english;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取每日一句的后台服务
 */
public class GetDailyEnglishService extends IntentService {
    /**
     * Both fields are reassigned on every onHandleIntent call, so the helper methods can use
     * database only after that method has set it.
     */
    private DailyEnglishDbHelper dbHelper;
    private SQLiteDatabase database;

    /**
     * These fields carry one parsed response from parseResponse to saveEntry. Both loadTodayEntry
     * and parseResponse overwrite them.
     */
    private String englishText = "";
    private String chineseText = "";
    private String ttsUrl = "";
    private String noteText = "";

    public GetDailyEnglishService() {
        super(GetDailyEnglishService.class.getName());
    }

    /**
     * Reads the whole stream as UTF-8 text, extracts four string fields, broadcasts the English
     * and Chinese text with a timestamp, and then inserts a row.
     */
    private void parseResponse(InputStream inputStream) throws JSONException, IOException {
        //从流中读取字符串
        StringBuilder stringBuilder = new StringBuilder();
        // A read error goes up to onHandleIntent, which broadcasts the network error. A
        // JSONException from parsing the text goes up there too.
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line + "\n");
            }
            inputStream.close();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        //解析json数据
        String jsonString = stringBuilder.toString();
        JSONObject jsonObject = new JSONObject(jsonString);
        // The JSON key "note" goes to chineseText and "translation" goes to noteText, so the
        // widget's second line comes from "note". getString throws JSONException if a key is
        // missing, which skips both the broadcast and the save.
        englishText = jsonObject.getString("content");
        chineseText = jsonObject.getString("note");
        ttsUrl = jsonObject.getString("tts");
        noteText = jsonObject.getString("translation");

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String updatetime = dateFormat.format(new Date());
        // Keeps the text before the first space of the timestamp, which is the yyyy-MM-dd part.
        // This matches the format that hasTodayEntry and loadTodayEntry query.
        String date = updatetime.substring(0, updatetime.indexOf(" "));

        Intent intent = new Intent("com.bs.english.action.UPDATE_DAILY_ENGLISH");
        intent.putExtra("eng_key", englishText);
        intent.putExtra("chs_key", chineseText);
        intent.putExtra("update_time_key", updatetime);
        // The broadcast is sent before the row is saved, so the widget updates even if the insert
        // fails.
        sendBroadcast(intent);

        saveEntry(date, updatetime);
    }

    private void saveEntry(String date, String updatetime) {
        ContentValues values = new ContentValues();
        values.put("date", date);
        values.put("english", englishText);
        values.put("chinese", chineseText);
        values.put("note", noteText);
        values.put("tts", ttsUrl);
        values.put("updatetime", updatetime);
        database.insert("entry", null, values);
    }

    /**
     * Today is computed from the device's current date and default time zone, so a row saved
     * earlier the same calendar day counts as found.
     */
    private boolean hasTodayEntry() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String todayDate = dateFormat.format(new Date());

        String[] columns = {"date"};
        String selection = "date= ?";
        String[] selectionArgs = {todayDate};
        Cursor cursor = database.query("entry", columns, selection, selectionArgs, null, null, null);
        boolean found = cursor.getCount() > 0;
        cursor.close();
        return found;
    }

    private void loadTodayEntry() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String todayDate = dateFormat.format(new Date());
        String[] columns = {"english", "chinese", "updatetime"};
        String selection = "date= ?";
        String[] selectionArgs = {todayDate};
        Cursor cursor = database.query("entry", columns, selection, selectionArgs, null, null, null);
        // Called only after hasTodayEntry found a row. If several rows share today's date, the
        // first one the cursor returns is used.
        cursor.moveToFirst();
        englishText = cursor.getString(cursor.getColumnIndex("english"));
        chineseText = cursor.getString(cursor.getColumnIndex("chinese"));
        String updateTime = cursor.getString(cursor.getColumnIndex("updatetime"));
        cursor.close();

        Intent intent = new Intent("com.bs.english.action.UPDATE_DAILY_ENGLISH");
        intent.putExtra("eng_key", englishText);
        intent.putExtra("chs_key", chineseText);
        intent.putExtra("update_time_key", updateTime);
        sendBroadcast(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The database is opened on each intent and is not closed here.
        dbHelper = new DailyEnglishDbHelper(this);
        database = dbHelper.getWritableDatabase();

        // This check stops repeated taps or widget updates from fetching again on the same day.
        // Only tomorrow's date triggers a new download.
        if (hasTodayEntry()) {
            loadTodayEntry();
            return;
        }

        HttpURLConnection connection = null;
        try {
            // The endpoint can be overridden with the "api_url" preference. It falls back to the
            // iciba daily-sentence API.
            URL url = new URL(PreferenceManager.getDefaultSharedPreferences(this).getString("api_url", "https://open.iciba.com/dsapi"));
            connection = (HttpURLConnection) url.openConnection();
            InputStream inputStream = new BufferedInputStream(connection.getInputStream());

            parseResponse(inputStream);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // Empty extras tell the widget to show its network-problem text. MalformedURLException
            // and JSONException send no broadcast, so the widget keeps its old text.
            Intent newIntent = new Intent("com.bs.english.action.UPDATE_DAILY_ENGLISH");
            newIntent.putExtra("eng_key", "");
            newIntent.putExtra("chs_key", "");
            newIntent.putExtra("update_time_key", "");
            sendBroadcast(newIntent);
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // connection stays null if the URL could not be built or opened, hence the check
            // before disconnecting.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
