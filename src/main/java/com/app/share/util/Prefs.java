/*
 * Reads and writes typed values in one private SharedPreferences file named by PREF. Each method
 * opens that file again, so callers only need a Context and no state is kept in this class. One
 * string getter lets the caller name a different file instead. Setters write through commit, which
 * persists before it returns, so a getter called right after a setter sees the new value.
 */
package com.app.share.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {
	
	/**
	 * The text of each key equals its constant's name; changing that text leaves values already
	 * saved under the old key unreachable.
	 */
	public static interface SETTINGS {
		public static final String PREF_SHOW_PASSWORD = "PREF_SHOW_PASSWORD";
		public static final String PREF_SAVE_PASSWORD = "PREF_SAVE_PASSWORD";
		public static final String PREF_PASSWORD_RECOVERY_ENABLE = "PREF_PASSWORD_RECOVERY_ENABLE";
		public static final String PREF_SECURITY_QUESTION = "PREF_SECURITY_QUESTION";
		public static final String PREF_SECURITY_ANSWER = "PREF_SECURITY_ANSWER";

        public static final String TO_SHOW_DATA_DIALOG = "TO_SHOW_DATA_DIALOG";
		
	}

	
	public static final String PREF = "prefs_share_it";

	
	/**
	 * Returns defval when the key was never written; a value stored under the same key with
	 * another type makes getBoolean throw ClassCastException.
	 */
	public static boolean getBooleanPref(Context context, String key,
			boolean defval) {
		SharedPreferences prefs = context.getSharedPreferences(PREF,
				Context.MODE_PRIVATE);
		return prefs.getBoolean(key, defval);
	}

	public static void setBooleanPref(Context context, String key, boolean value) {
		SharedPreferences prefs = context.getSharedPreferences(PREF,
                Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		// commit blocks until the write is done; its boolean success result is not checked here.
		editor.commit();
	}
	
	
	public static int getIntegerPref(Context context, String key,
			int defval) {
		SharedPreferences prefs = context.getSharedPreferences(PREF,
				Context.MODE_PRIVATE);
		return prefs.getInt(key, defval);
	}

	public static void setIntegerPref(Context context, String key, int value) {
		SharedPreferences prefs = context.getSharedPreferences(PREF,
                Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	
	public static String getStringPref(Context context, String key,
			String defval) {
		SharedPreferences prefs = context.getSharedPreferences(PREF,
				Context.MODE_PRIVATE);
		return prefs.getString(key, defval);
	}
	
	
	/**
	 * Same lookup as the three-argument form, but in the preferences file named by pref rather
	 * than PREF.
	 */
	public static String getStringPref(Context context, String pref, String key,
			String defval) {
		SharedPreferences prefs = context.getSharedPreferences(pref,
				Context.MODE_PRIVATE);
		return prefs.getString(key, defval);
	}
	

	public static void setStringPref(Context context, String key, String value) {
		SharedPreferences prefs = context.getSharedPreferences(PREF,
                Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	
}
