/*
 * Opens the app's SQLite file and creates the favourite table on first use. Callers check for a
 * saved profile, delete it, or insert a row through these methods, and each call opens the
 * database itself.
 */
package com.bribevik.desimatch.Utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local favourites, one row a saved profile, keyed on the profile's record id ("uid").
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // Version 1; raising it runs onUpgrade, which drops the table and so deletes every saved
        // favourite.
        super(context, "desimatch.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE favourite (id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, userid TEXT, myid TEXT,"
                + " fullname TEXT, userimage TEXT, address TEXT, gender TEXT, age TEXT, distance TEXT, purchased TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS favourite");
        onCreate(db);
    }

    public boolean getFavouriteById(String uid) {
        // The uid is bound as a parameter, not spliced into the SQL; duplicates still count as
        // found.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT uid FROM favourite WHERE uid = ?", new String[]{uid});
        boolean found = cursor.moveToFirst();
        cursor.close();
        return found;
    }

    public void removeFavouriteById(String uid) {
        // Deletes every row with this uid, including duplicates.
        getWritableDatabase().delete("favourite", "uid = ?", new String[]{uid});
    }

    /**
     * The caller chooses the table and the columns.
     */
    public void addFavourite(String table, ContentValues values, String nullColumnHack) {
        getWritableDatabase().insert(table, nullColumnHack, values);
    }
}
