/*
 * Creates the SQLite database that stores one row per fetched daily sentence, in a single table
 * named entry.
 */
package com.bs.english;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DailyEnglishDbHelper extends SQLiteOpenHelper {
    public DailyEnglishDbHelper(Context context) {
        // Schema version 1; raising it makes SQLiteOpenHelper call onUpgrade, which currently
        // leaves existing tables unchanged.
        super(context, "DailyEnglish.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The date column holds the yyyy-MM-dd text that GetDailyEnglishService queries to find
        // today's row.
        String sqlStatement = "CREATE TABLE IF NOT EXISTS entry (" +
                "_id INTEGER PRIMARY KEY," +
                "date TEXT," +
                "english TEXT," +
                "chinese TEXT," +
                "note TEXT," +
                "tts TEXT," +
                "updatetime TEXT " +
                ");";
        db.execSQL(sqlStatement);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }
}
