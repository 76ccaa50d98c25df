/*
 * Runs once when the app process starts, before any screen opens. It applies the saved language to
 * the default locale and to the resources, records the screen width, and hands the saved storage
 * path to BackupActivity.
 */
package com.cytezo.shareall_pro;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.cytezo.shareall_pro.activity.BackupActivity;
import com.cytezo.shareall_pro.fmanager.appsbackup.BackupPreferences;

import java.util.Locale;

public class ShareAllApplication extends Application {

    /** Screen width in pixels; the grid adapters divide it into cells. */
    public static int width;

    @Override
    public void onCreate() {
        super.onCreate();
        BackupPreferences settings = BackupPreferences.getInstance(this);
        // The language picked in SettingsActivity indexes languages_arr and language_codes alike.
        Resources resources = getResources();
        Locale locale = new Locale(resources.getStringArray(R.array.language_codes)[settings.getAppLang()]);
        // Setting both the default locale and the resources' configuration makes formatting and
        // string lookup follow the same language.
        Locale.setDefault(locale);
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        width = resources.getDisplayMetrics().widthPixels;
        BackupActivity.archiveDir = settings.getAppStoragePath();
    }
}
