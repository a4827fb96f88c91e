/*
 * Wraps one SQLite table of news rows. open() must come first: it obtains the database, and the
 * inner Helper creates the file and table on first use. The query methods then read the table, and
 * replaceNews swaps its whole contents in one transaction. close() releases the database.
 */
package com.garnozo.com.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garnozo.com.material.news.Rss.models.HealthcareNewsModel;

import java.util.List;

/**
 * The stored news rows: the health-news categories and the five "general" news tabs, as the
 * app's server last sent them. getAllData's columns are, in order: id, title, type, description,
 * url.
 */
public class SQLiteDB {
    private static final String DATABASE_NAME = "news.db";
    private static final String TABLE_NEWS = "news";

    private final Helper helper;
    /**
     * Null until open(), so every method except close() needs open() to have been called first.
     */
    private SQLiteDatabase db;

    public SQLiteDB(Context context) {
        helper = new Helper(context);
    }

    public SQLiteDB open() {
        db = helper.getWritableDatabase();
        return this;
    }

    public void close() {
        helper.close();
    }

    public boolean isNewsTableEmpty() {
        // queryNumEntries counts the rows, so true means there are none, for example before the
        // first replaceNews or after one given an empty list.
        return DatabaseUtils.queryNumEntries(db, TABLE_NEWS) == 0;
    }

    public Cursor getAllData() {
        // There is no selection, so this returns all rows, ordered by ascending id.
        return db.query(TABLE_NEWS, new String[]{"id", "title", "type", "description", "url"},
                null, null, null, null, "id");
    }

    /** Replaces every stored row with the given ones. */
    public void replaceNews(List<HealthcareNewsModel> rows) {
        // Inside one transaction the delete and the inserts become visible together. If anything
        // throws, endTransaction runs without setTransactionSuccessful and the old rows stay.
        db.beginTransaction();
        try {
            db.delete(TABLE_NEWS, null, null);
            for (HealthcareNewsModel row : rows) {
                ContentValues values = new ContentValues();
                values.put("id", row.getId());
                values.put("title", row.getTitle());
                values.put("type", row.getType());
                values.put("description", row.getDescription());
                values.put("url", row.getUrl());
                // insert reports a failed row, such as a repeated id, by returning -1 rather than
                // throwing, so that row is skipped and the others still go in.
                db.insert(TABLE_NEWS, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            // Version 1: onCreate makes the table the first time the file is opened.
            super(context, DATABASE_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_NEWS + " (id INTEGER PRIMARY KEY, title TEXT, type TEXT,"
                    + " description TEXT, url TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
