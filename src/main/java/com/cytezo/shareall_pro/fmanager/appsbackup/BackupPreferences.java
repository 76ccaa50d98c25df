/*
 * Wraps the private "AllBackupPreference" SharedPreferences behind a single shared instance. It
 * offers typed getters and setters for app settings: fetch and terms flags, showing hidden items,
 * profile name and image, backup storage folder and language. Each getter supplies its own
 * default, and each write is committed straight away.
 */
package com.cytezo.shareall_pro.fmanager.appsbackup;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

public class BackupPreferences {

	private SharedPreferences preferences;
	/**
	 * Created on first use from whichever Context arrives first, and shared after that.
	 */
	private static BackupPreferences instance = null;	

	private BackupPreferences(final Context context) {		
		this.preferences = context.getSharedPreferences(
				"AllBackupPreference", Context.MODE_PRIVATE);
	}

	public static BackupPreferences getInstance(final Context context) {
		if (instance == null) {
			instance = new BackupPreferences(context);
		}
		return instance;
	}

	private boolean getBoolean(final String key, final boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}

	private int getInt(final String key, final int value) {
		return preferences.getInt(key, value);
	}

	private String getString(final String key, final String defaultValue) {
		return preferences.getString(key, defaultValue);
	}

	private boolean putBoolean(final String key, final boolean value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		// commit writes synchronously and reports success, but the public setters drop that
		// result.
		return editor.commit();
	}

	private boolean putInt(final String key, final int value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, value);
		return editor.commit();
	}

	private boolean putString(final String key, final String value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		return editor.commit();
	}
			
	public void setFetchInfo(final boolean fetch) {
		putBoolean("fetch_info", fetch);
	}

	public boolean isFetchInfo() {
		return getBoolean("fetch_info", false);
	}
	
	public void setTermsAccepted(final boolean accepted) {
		putBoolean("terms_accepted", accepted);
	}

	public boolean isTermsAccepted() {
		return getBoolean("terms_accepted", false);
	}
	
	public void setShowHidden(final boolean show) {
		putBoolean("show_hidden", show);
	}

	public boolean isShowHidden() {
		// Defaults to true, unlike the other flags, so hidden items show until the user turns them
		// off.
		return getBoolean("show_hidden", true);
	}
		
	public void setProfileSetup(final boolean setup) {
		putBoolean("is_profile_setup", setup);
	}
	
	public void setUserName(final String name) {
		putString("user_name", name);
	}
	
	public String getUserName() {
		return getString("user_name", "");
	}
	
	public boolean isProfileSetup() {
		return getBoolean("is_profile_setup", false);
	}
	
	public void setUserImagePath(final String path) {
		putString("user.imagepath", path);
	}
	
	public String getUserImagePath() {
		// Returns "NA" when no image path was saved, so callers must test for that text rather
		// than for null or empty.
		return getString("user.imagepath", "NA");
	}
	
	public void setAppStoragePath(String path) {
		putString("app_storage_path", path);
	}

	public String getAppStoragePath() {
		// The default is built on each call from the external storage root. For a root of /sdcard
		// it gives /sdcard/SHAREall/Archived.
		return getString("app_storage_path",
				Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "SHAREall"
				+ File.separator + "Archived");
	}
	
	public void setAppLang(final int lang) {
		putInt("app_lang", lang);
	}

	public int getAppLang() {
		// 0 is returned when no language was ever saved.
		return getInt("app_lang", 0);
	}	
}
