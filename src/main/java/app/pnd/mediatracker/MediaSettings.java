/*
 * Wraps one private SharedPreferences file. It holds four on/off switches that read as true until
 * first written, and three strings that carry the last media path and name from the observers to
 * the landing screens. Images and songs share one path key, so whichever was saved last wins;
 * videos keep a separate key. Every setter commits with apply(), which updates the in-memory copy
 * at once and writes to disk in the background, so a getter called right after sees the new value.
 */
package app.pnd.mediatracker;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored switches for the media alerts, one per tracked kind (photo, video, music, apk), and the
 * last media the observers saw, which the landing screens read. All switches start on.
 */
public class MediaSettings
{
    /**
     * All keys below live in this one preference file; renaming a key or the file makes the stored
     * values read as their defaults.
     */
    private static final String PREFS_NAME = "media_tracker";
    private static final String KEY_PHOTO = "photo_enabled";
    private static final String KEY_VIDEO = "video_enabled";
    private static final String KEY_MUSIC = "music_enabled";
    private static final String KEY_APK = "apk_enabled";
    private static final String KEY_MEDIA_PATH = "media_path";
    private static final String KEY_MEDIA_NAME = "media_name";
    private static final String KEY_VIDEO_PATH = "last_video_path";

    private final SharedPreferences prefs;

    public MediaSettings(Context context)
    {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isPhotoEnabled()
    {
        return prefs.getBoolean(KEY_PHOTO, true);
    }

    public void setPhotoEnabled(boolean enabled)
    {
        prefs.edit().putBoolean(KEY_PHOTO, enabled).apply();
    }

    public boolean isVideoEnabled()
    {
        return prefs.getBoolean(KEY_VIDEO, true);
    }

    public void setVideoEnabled(boolean enabled)
    {
        prefs.edit().putBoolean(KEY_VIDEO, enabled).apply();
    }

    public boolean isMusicEnabled()
    {
        return prefs.getBoolean(KEY_MUSIC, true);
    }

    public void setMusicEnabled(boolean enabled)
    {
        prefs.edit().putBoolean(KEY_MUSIC, enabled).apply();
    }

    public boolean isApkEnabled()
    {
        return prefs.getBoolean(KEY_APK, true);
    }

    public void setApkEnabled(boolean enabled)
    {
        prefs.edit().putBoolean(KEY_APK, enabled).apply();
    }

    /**
     * Path of the last image or song, saved by ImageObserver and AudioObserver.
     */
    public String getMediaPath()
    {
        // Returns null before any path has been saved.
        return prefs.getString(KEY_MEDIA_PATH, null);
    }

    public void setMediaPath(String path)
    {
        prefs.edit().putString(KEY_MEDIA_PATH, path).apply();
    }

    public String getMediaName()
    {
        // Null before any name has been saved; AudioLanding shows the value as it is.
        return prefs.getString(KEY_MEDIA_NAME, null);
    }

    public void setMediaName(String name)
    {
        prefs.edit().putString(KEY_MEDIA_NAME, name).apply();
    }

    /**
     * Path of the last video, saved by VideoObserver.
     */
    public String getLastVideoPath()
    {
        return prefs.getString(KEY_VIDEO_PATH, null);
    }

    public void setLastVideoPath(String path)
    {
        prefs.edit().putString(KEY_VIDEO_PATH, path).apply();
    }
}
