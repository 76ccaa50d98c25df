/*
 * Backed by one SQLite table reached through a private open helper. query, insert, delete and
 * update ignore the uri's path and always act on that table. Each write then notifies observers of
 * the given uri, so cursors registered by query are told to reload.
 */
package com.cytezo.shareall_pro.fmanager.search;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Holds the files a SearchBuilder found, one row per file with its name and path. Rows stay until
 * the next search clears them, so a later plain read still sees the last results.
 */
public class SearchResultsProvider extends ContentProvider {
    public static final String AUTHORITY = "com.cytezo.shareall_pro.searchresults";
    /**
     * Names the whole table; insert returns it with the new row id appended, such as
     * .../results/5.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/results");

    private static final String DATABASE_NAME = "searchresults.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "results";
    /**
     * NAME and PATH match the keys SearchBuilder puts in its ContentValues; the _id column lets
     * the rows feed a CursorAdapter.
     */
    private static final String CREATE_RESULTS = "CREATE TABLE results (_id INTEGER PRIMARY KEY AUTOINCREMENT,NAME TEXT,PATH TEXT)";

    private ResultsDbHelper dbHelper;

    @Override
    public boolean onCreate() {
        // Only builds the helper; the database file is opened or created on the first
        // getReadableDatabase or getWritableDatabase call.
        dbHelper = new ResultsDbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = dbHelper.getReadableDatabase().query(TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
        // Ties the cursor to the uri, so the notifyChange calls below tell it to reload.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // A multiple-row MIME type, since every uri here names the whole table.
        return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + TABLE_NAME;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = dbHelper.getWritableDatabase().insert(TABLE_NAME, null, values);
        // Insert reports failure as -1; no row means no uri.
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return Uri.withAppendedPath(CONTENT_URI, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A null selection deletes every row, as clearResults does, and the returned count is then
        // the number of rows removed.
        int count = dbHelper.getWritableDatabase().delete(TABLE_NAME, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = dbHelper.getWritableDatabase().update(TABLE_NAME, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    private static class ResultsDbHelper extends SQLiteOpenHelper {
        ResultsDbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file does not exist yet.
            db.execSQL(CREATE_RESULTS);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
