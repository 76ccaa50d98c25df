/*
 * Runs as a started service that watches the external images, audio and video content URIs and
 * hands each change to the matching observer. The observers call back into findLatestMedia to
 * fetch the newest row and read the settings field. That field is created before any observer is
 * registered, so it is set by the time a callback arrives.
 */
package app.pnd.mediatracker;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;

public class MediaTracker extends Service {
    private Handler handler;
    private ImageObserver imageObserver;
    private AudioObserver audioObserver;
    private VideoObserver videoObserver;
    /**
     * Shared with the observers, which read its enabled flags and store the latest media path.
     */
    MediaSettings settings;


    public MediaTracker() {
    }

    /**
     * Returning null means clients cannot bind; the service is only started.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The first start builds the observers and a Handler on the main thread, so observer
     * callbacks arrive there; later starts keep them. START_STICKY asks the system to restart the
     * service after it is killed.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (handler != null) return START_STICKY;
        handler = new Handler();
        imageObserver = new ImageObserver(this, handler);
        audioObserver = new AudioObserver(this, handler);
        videoObserver = new VideoObserver(this, handler);
        settings = new MediaSettings(getApplicationContext());
        try
        {
            // notifyForDescendants is true, so changes to individual item URIs under each table
            // also reach the observer.
            getContentResolver().registerContentObserver(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, imageObserver);
            getContentResolver().registerContentObserver(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, audioObserver);
            getContentResolver().registerContentObserver(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, videoObserver);
            return START_STICKY;

        }

        catch(NullPointerException e) {
        }

        catch(Exception e) {
        }
        return START_STICKY;


    }

    /**
     * Sorting by date_added descending puts the newest row first, so one moveToNext suffices: with
     * rows added at 1700 and 1650, the 1700 row is returned. Returns null on an empty result, and
     * getColumnIndexOrThrow throws if a column is missing.
     */
    final MediaFile findLatestMedia(Context context, Uri uri) {
        MediaFile file;

        Cursor cursor;
        cursor = context.getContentResolver().query(uri, null, null, null, "date_added DESC");
        String path = null;
        String mimeType = null;
        file = null;
        if (cursor.moveToNext()) {
            int index = cursor.getColumnIndexOrThrow("_data");
            path = cursor.getString(index);
            index = cursor.getColumnIndexOrThrow("mime_type");
            mimeType = cursor.getString(index);
            file = new MediaFile(this, new File(path), mimeType);
        }

        cursor.close();

        return file;
    }

    /**
     * Unregisters the observers the first start registered.
     */
    public void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(imageObserver);
        getContentResolver().unregisterContentObserver(audioObserver);
        getContentResolver().unregisterContentObserver(videoObserver);
    }
}
