/*
 * Keeps one profile picture in a SQLite table. Saving compresses a bitmap to PNG bytes and
 * replaces all existing rows with one new row. Loading decodes the blob of the first row the query
 * returns back into a bitmap. The table is created on first open, and a version change leaves the
 * schema as it is.
 */
package com.cytezo.shareall_pro.fmanager.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class ProfilePicDbHelper extends SQLiteOpenHelper {
	private static final String CREATE_PROFILE = "CREATE TABLE profilepic (id INTEGER PRIMARY KEY AUTOINCREMENT,pic BLOB)";
	private static final String DATABASE_NAME = "profilepic.db";
	private static final int DATABASE_VERSION = 1;
	private static final String PROFILE_TABLE_NAME = "profilepic";

	public ProfilePicDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_PROFILE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public boolean saveProfilePic(Bitmap bitmap) {
		SQLiteDatabase db = getWritableDatabase();
		// Deleting every row first leaves at most one row, so the first row that loadProfilePic
		// reads is the latest save.
		db.execSQL("delete from profilepic");
		byte[] pngBytes = toPngBytes(bitmap);
		ContentValues values = new ContentValues();
		values.put("pic", pngBytes);
		// insert returns the new row id, or -1 on failure, so any positive id counts as success.
		return db.insert(PROFILE_TABLE_NAME, null, values) > 0;
	}

	public Bitmap loadProfilePic() {
		Bitmap bitmap = null;
		Cursor cursor = getReadableDatabase().query(PROFILE_TABLE_NAME,
				new String[] { "pic" }, null, null, null, null, null);
		// No row means nothing was saved, and the method returns null.
		if (cursor.moveToFirst()) {
			byte[] picBytes = cursor.getBlob(0);
			cursor.close();
			bitmap = BitmapFactory.decodeByteArray(picBytes, 0,
					picBytes.length);
		} else if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		// Also null when the stored bytes fail to decode as an image.
		return bitmap;
	}

	public static byte[] toPngBytes(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 0 is ignored and no detail is lost.
		bitmap.compress(Bitmap.CompressFormat.PNG, 0, baos);
		return baos.toByteArray();
	}
}
