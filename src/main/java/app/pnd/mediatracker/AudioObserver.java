/*
 * Reacts to changes under the external audio content URI by checking whether the newest audio row
 * belongs to a file written in the last three seconds. If so, it records the file in the tracker's
 * settings and posts a notification that opens AudioLanding. MediaTracker registers it with a
 * main-thread Handler and supplies both findLatestMedia and the shared settings object it reads
 * and writes.
 */
package app.pnd.mediatracker;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.File;
import java.util.Date;

class AudioObserver extends ContentObserver
{

    public AudioObserver(MediaTracker mediatracker, Handler handler)
    {
        super(handler);
        tracker = mediatracker;
    }

    final MediaTracker tracker;

    public void onChange(boolean selfChange)
    {
        super.onChange(selfChange);
        try
        {
            if(tracker.settings.isMusicEnabled())
            {

                // findLatestMedia returns null when the table is empty; the resulting
                // NullPointerException is caught below and the change is ignored.
                MediaFile audio = tracker.findLatestMedia(tracker.getApplicationContext(), android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                System.out.println("checking file path audio "+audio.file.getPath());
                System.out.println("checking file MIME AUDIO "+audio.type);
                File file = new File(audio.file.getPath());
                Date lastModDate = new Date(file.lastModified());
                System.out.println("here is the creation data "+lastModDate);
                // File.lastModified returns 0 for a missing file, so such a row fails the check. A
                // file modified 1200 ms ago passes; one modified 5000 ms ago does not.
                long DEFAULT_DELAY = 3000;
                // Only react to files written within the last few seconds
                if((System.currentTimeMillis() - lastModDate.getTime()) <= DEFAULT_DELAY)
                {

                    if(!audio.file.getPath().contains("WhatsApp"))
                    {
                        String filename = audio.file.getName();
                        Bitmap resized = null;
                        resized = BitmapFactory.decodeFile(audio.file.getPath());
                        System.out.println("here is the new audio "+filename+"  :bitmap "+resized);

                        // The path and name go into settings, while the intent carries only the
                        // media_type extra.
                        tracker.settings.setMediaPath(audio.file.getPath());
                        tracker.settings.setMediaName(filename);
                        Intent intent = new Intent(tracker.getApplicationContext(), AudioLanding.class);
                        intent.putExtra("media_type", "_media_audio");
                        PendingIntent pendingIntent = PendingIntent.getActivity(tracker.getApplicationContext(), 0, intent, 0);
                        // Below API 16 nothing is posted, though the path and name above are
                        // already stored. Notification id 0 is also used by ImageObserver and
                        // NewApplicationTracker, so each new notification replaces the previous
                        // one.
                        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
                        {
                            android.app.Notification notification = (new android.app.Notification.Builder(tracker.getApplicationContext())).setContentTitle(filename).setContentText("Tap to play audio").setSmallIcon(DrawableIds.iv_noti_media).setContentIntent(pendingIntent).setAutoCancel(true).build();
                            ((NotificationManager)tracker.getSystemService(Context.NOTIFICATION_SERVICE)).notify(0, notification);
                        }


                    }

                }
            }



        }



        catch(NullPointerException e)
        {
        }
        catch(Exception e)
        {
        }

    }
}
