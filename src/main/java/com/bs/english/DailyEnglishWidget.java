/*
 * Draws the home-screen widget from data that GetDailyEnglishService broadcasts. onUpdate starts
 * the service. The service sends the UPDATE_DAILY_ENGLISH broadcast, and onReceive passes its
 * extras to updateWidget. updateWidget builds one RemoteViews from the default SharedPreferences
 * that MainActivity writes: the text colour, the font size, whether to show Chinese, and whether
 * to use local text. It applies these views to every instance of this provider and makes a tap on
 * the text restart the service.
 */
package com.bs.english;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.widget.RemoteViews;

/**
 * Implementation of App Widget functionality.
 */
public class DailyEnglishWidget extends AppWidgetProvider {
    /**
     * 更新Widget内的text view内容
     *
     * @param context     to get the RemoteView
     * @param engText     英文内容
     * @param chsText     中文内容
     * @param updatetime  更新时间
     */
    private void updateWidget(Context context, String engText, String chsText, String updatetime) {
        // A new RemoteViews is built on every update, so each call must set the colour, size, text
        // and click handler again.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.dailyenglish_appwidget);
        // 文本的前景色
        views.setTextColor(R.id.tv_content, getTextColor(context));
        // 文本的大小
        views.setTextViewTextSize(R.id.tv_content, TypedValue.COMPLEX_UNIT_SP, getFontSize(context));

        // The local-content switch overrides fetched text completely, so even an error broadcast
        // shows the local text when it is on.
        if (!isUseLocal(context)) {
            // The service broadcasts empty English and Chinese strings after an IOException. Empty
            // strings show the retry message instead of a blank widget.
            if (engText.equals("") | chsText.equals("")) {
                views.setTextViewText(R.id.tv_content, "网络有问题？请在网络正常时手动更新。");
            } else {
                if (isShowChinese(context)) {
                    views.setTextViewText(R.id.tv_content, engText + "\n" + chsText);
                } else {
                    views.setTextViewText(R.id.tv_content, engText);
                }
            }
        } else {
            views.setTextViewText(R.id.tv_content, getLocalContent(context));
        }

        // 点击文本时启动更新服务
        Intent intent = new Intent(context, GetDailyEnglishService.class);
        // Request code 0 with no flags, so repeated updates resolve to the same PendingIntent for
        // starting the service.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
        views.setOnClickPendingIntent(R.id.tv_content, pendingIntent);
        // 通知AppWidget更新
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context.getApplicationContext(), DailyEnglishWidget.class);
        // Updating by ComponentName rather than by widget IDs lets a broadcast from the service
        // refresh every placed instance without knowing their IDs.
        appWidgetManager.updateAppWidget(componentName, views);
    }

    /**
     * 是否使用本地内容
     *
     * @param context   to get sharedPreferences
     * @return  是 - true,  否 - false
     */
    private boolean isUseLocal(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean("use_local", false);
    }

    /**
     * 获取本地内容
     *
     * @param context   to get sharedPreferences
     * @return  本地内容
     */
    private String getLocalContent(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString("local_content", "还没有设置本地内容...");
    }

    /**
     * 是否显示中文
     *
     * @param context   to get sharedPreferences
     * @return 是 - true; 否 - false
     */
    private boolean isShowChinese(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean("show_chinese", true);
    }

    /**
     * 获取文本字体颜色
     *
     * @param context to get sharedPreferences
     * @return  颜色值
     */
    private int getTextColor(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Each channel defaults to 255, so text is white until MainActivity saves a colour.
        int red = sharedPreferences.getInt("key_color_r", 255);
        int green = sharedPreferences.getInt("key_color_g", 255);
        int blue = sharedPreferences.getInt("key_color_b", 255);
        return Color.rgb(red, green, blue);
    }

    /**
     * 获取文本字体大小
     *
     * @param context to get sharedPreferences
     * @return  字体大小
     */
    private float getFontSize(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The stored int is widened to float and used as an sp size. The default of 14 matches the
        // default MainActivity uses for its font seek bar.
        return sharedPreferences.getInt("key_font_size", 14);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the service's own action is handled here. The standard widget actions still reach
        // onUpdate through super.onReceive below.
        if (intent.getAction().equals("com.bs.english.action.UPDATE_DAILY_ENGLISH")) {
            String engText = intent.getStringExtra("eng_key");
            String chsText = intent.getStringExtra("chs_key");
            String updatetime = intent.getStringExtra("update_time_key");
            updateWidget(context, engText, chsText, updatetime);
        }
        // Calling super last lets AppWidgetProvider dispatch APPWIDGET_UPDATE and the other
        // standard broadcasts to onUpdate and the other callbacks.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The service does the work because fetching the sentence needs network and database
        // access off the broadcast thread.
        Intent intent = new Intent(context, GetDailyEnglishService.class);
        context.startService(intent);
    }
}
