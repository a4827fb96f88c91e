/*
 * Stores share records (id, first name, coupon code and total points) in one USERS table of a
 * local SQLite database and converts rows to and from AppShareModel. Each public method opens the
 * database, runs one statement and closes it again. The connection is kept in a shared field only
 * for the length of that call. Most operations come in two forms that do the same work: one uses
 * the SQLiteDatabase helper methods, and an "Alternate" one uses SQL text with bound arguments.
 * Schema changes are handled by dropping and recreating the table.
 */
package com.garnozo.com.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garnozo.com.appshare.AppShareModel;

import java.util.ArrayList;

public class SQLiteHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "SQLiteDatabase.db";
    public static final String TABLE_NAME = "USERS";
    public static final String COLUMN_ID = "ID";
    public static final String COLUMN_FIRST_NAME = "FIRST_NAME";
    public static final String COLUMN_COUPON_CODE = "COUPON";
    public static final String COLUMN_TOTAL_POINTS = "TOTAL_POINTS";
    /**
     * Holds the connection of the current call; each method overwrites it and closes it before
     * returning.
     */
    private SQLiteDatabase database;
    /**
     * Raising this number triggers onUpgrade on existing installs.
     */
    private static final int DATABASE_VERSION = 1;

    public SQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The column order here fixes positions 0 to 3, which the read methods use with
        // cursor.getString.
        sqLiteDatabase.execSQL("create table " + TABLE_NAME + " ( " + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_FIRST_NAME + " VARCHAR, " + COLUMN_COUPON_CODE + " VARCHAR," + COLUMN_TOTAL_POINTS + " VARCHAR);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Drops the table with all its rows before recreating it, so an upgrade loses every stored
        // record.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(sqLiteDatabase);
    }

    public void insertRecord(AppShareModel user) {
        database = this.getReadableDatabase();
        ContentValues values = new ContentValues();
        // The id is written explicitly. A null id lets SQLite assign the next one. An id that is
        // already present makes insert return -1 rather than throw.
        values.put(COLUMN_ID, user.getId());
        values.put(COLUMN_FIRST_NAME, user.getFirstName());
        values.put(COLUMN_COUPON_CODE, user.getCouponCode());
        values.put(COLUMN_TOTAL_POINTS, user.getTotalPoints());

        database.insert(TABLE_NAME, null, values);
        database.close();
    }

    public static void tempOutputs(AppShareModel user) {
        String sqlCreate = "INSERT INTO " + TABLE_NAME + "(" + COLUMN_FIRST_NAME + "," + COLUMN_COUPON_CODE + "," + COLUMN_TOTAL_POINTS + ")" + " VALUES('" + user.getFirstName() + "','" + user.getCouponCode() + "','" + user.getTotalPoints() + "')";
        String sqlUpdate = "update " + TABLE_NAME + " set " + COLUMN_FIRST_NAME + " = '" + user.getFirstName() + "', " + COLUMN_COUPON_CODE + " = '" + user.getCouponCode() + "', " + COLUMN_TOTAL_POINTS + " = '" + user.getTotalPoints() + "' where " + COLUMN_ID + " = '" + user.getId() + "'";
    }

    public void insertRecordAlternate(AppShareModel user) {
        database = this.getReadableDatabase();
        // ID is left out, so SQLite generates it; the three values are bound to the placeholders,
        // so quotes in a name need no escaping.
        String sqlCreate = "INSERT INTO " + TABLE_NAME + "(" + COLUMN_FIRST_NAME + "," + COLUMN_COUPON_CODE + "," + COLUMN_TOTAL_POINTS + ")" + " VALUES(?,?,?)";
        database.execSQL(sqlCreate, new Object[]{user.getFirstName(), user.getCouponCode(), user.getTotalPoints()});
        database.close();
    }

    public ArrayList<AppShareModel> getAllRecords() {

        database = this.getReadableDatabase();
        Cursor cursor = database.query(TABLE_NAME, null, null, null, null, null, null);
        ArrayList<AppShareModel> results = new ArrayList<>();

        if (cursor.getCount() > 0) {
            // Reads exactly getCount rows, moving the cursor once per row from its starting
            // position before the first row; an empty table returns an empty list.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                AppShareModel user = new AppShareModel();
                // The INTEGER id is read back as text, e.g. 7 becomes "7", matching the String id
                // that updates and deletes use.
                user.setId(cursor.getString(0));
                user.setFirstName(cursor.getString(1));
                user.setCouponCode(cursor.getString(2));
                user.setTotalPoints(cursor.getString(3));

                results.add(user);
            }
        }

        cursor.close();
        database.close();

        return results;
    }

    public ArrayList<AppShareModel> getAllRecordsAlternate() {
        database = this.getReadableDatabase();
        // SELECT * returns the columns in table order, so the same positions as in getAllRecords
        // apply.
        Cursor cursor = database.rawQuery("SELECT * FROM " + TABLE_NAME, null);
        ArrayList<AppShareModel> results = new ArrayList<>();

        if (cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                AppShareModel user = new AppShareModel();
                user.setId(cursor.getString(0));
                user.setFirstName(cursor.getString(1));
                user.setCouponCode(cursor.getString(2));
                user.setTotalPoints(cursor.getString(3));

                results.add(user);
            }
        }

        cursor.close();
        database.close();

        return results;
    }

    public void updateRecord(AppShareModel user) {
        database = this.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_FIRST_NAME, user.getFirstName());
        values.put(COLUMN_COUPON_CODE, user.getCouponCode());
        values.put(COLUMN_TOTAL_POINTS, user.getTotalPoints());
        // Only the three data columns change, and the id is the match key. A string such as "7"
        // still matches the integer column because SQLite converts it for the comparison. An
        // unknown id changes nothing and raises no error.
        database.update(TABLE_NAME, values, COLUMN_ID + " = ?", new String[]{user.getId()});
        database.close();
    }

    public void updateRecordAlternate(AppShareModel user) {
        database = this.getReadableDatabase();

        String sqlUpdate = "update " + TABLE_NAME + " set " + COLUMN_FIRST_NAME + " = ?, " + COLUMN_COUPON_CODE + " = ?, " + COLUMN_TOTAL_POINTS + " = ? where " + COLUMN_ID + " = ?";
        database.execSQL(sqlUpdate, new Object[]{user.getFirstName(), user.getCouponCode(), user.getTotalPoints(), user.getId()});
        database.close();
    }

    public void deleteAllRecords() {
        database = this.getReadableDatabase();
        // A null where clause deletes every row but keeps the table itself.
        database.delete(TABLE_NAME, null, null);
        database.close();
    }

    public void deleteAllRecordsAlternate() {
        database = this.getReadableDatabase();
        String sqlDelete = "delete from " + TABLE_NAME;
        database.execSQL(sqlDelete);
        database.close();
    }

    public void deleteRecord(AppShareModel user) {

        database = this.getReadableDatabase();
        // Removes only the row whose id equals the model's id; an unknown id deletes nothing.
        database.delete(TABLE_NAME, COLUMN_ID + " = ?", new String[]{user.getId()});
        database.close();
    }

    public void deleteRecordAlternate(AppShareModel user) {
        database = this.getReadableDatabase();
        String sqlDelete = "delete from " + TABLE_NAME + " where " + COLUMN_ID + " = ?";
        database.execSQL(sqlDelete, new Object[]{user.getId()});
        database.close();
    }

    public ArrayList<String> getAllTableName() {
        database = this.getReadableDatabase();
        ArrayList<String> tableName = new ArrayList<>();
        // Lists every table in the database file, not only USERS, including SQLite's own
        // sqlite_sequence that the AUTOINCREMENT column creates.
        Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);

        if (cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                tableName.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        }

        cursor.close();
        database.close();
        return tableName;
    }
}
