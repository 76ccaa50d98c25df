/*
 * Reacts to content changes by looking up the newest video. When video tracking is enabled in the
 * tracker's settings and that file was modified within the last three seconds, it records the path
 * and posts a notification that opens VideoLanding. Any exception during handling is printed and
 * that change is dropped.
 */
package app.pnd.mediatracker;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;

import java.io.File;
import java.util.Date;

class VideoObserver extends ContentObserver {

    public VideoObserver(MediaTracker mediaTracker, Handler handler) {
        super(handler);
        tracker=mediaTracker;
    }

    /**
     * Supplies the settings, application context, latest-media lookup and notification service
     * used on every change.
     */
    private final MediaTracker tracker;

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        try {
            if (tracker.settings.isVideoEnabled()== true) {
                MediaFile video = tracker.findLatestMedia(tracker.getApplicationContext(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                File file = new File(video.file.getPath());
                Date lastModDate = new Date(file.lastModified());
                // A file modified 2000 ms ago gives an age of 2000 and can notify; one modified
                // 5000 ms ago is skipped.
                long age = System.currentTimeMillis() - lastModDate.getTime();
                // Only notify for videos written within the last 3 seconds, skipping WhatsApp media
                if (age <= 3000 && !(video.file.getPath().contains("WhatsApp"))) {
                    String name = video.file.getName();
                    Intent intent = new Intent(tracker.getApplicationContext(), VideoLanding.class);
                    PendingIntent pIntent = PendingIntent.getActivity(tracker.getApplicationContext(), 0, intent, 0);
                    tracker.settings.setLastVideoPath(video.file.getPath());

                    // Below Jelly Bean no notification is posted, but the path has already been
                    // saved.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        Notification videoNotification = new Notification.Builder(tracker.getApplicationContext())
                                .setContentTitle(name).setContentText("Tap to play video").setSmallIcon(R.drawable.iv_noti_media)
                                .setContentIntent(pIntent).setAutoCancel(true).build();
                        NotificationManager notificationManager = (NotificationManager) tracker.getSystemService(Context.NOTIFICATION_SERVICE);
                        // Reusing id 0 replaces any earlier notification posted with that id
                        // instead of adding another.
                        notificationManager.notify(0, videoNotification);
                    }
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
