/*
 * Reacts to changes under the external images content URI the same way the audio observer does. It
 * takes the newest image row and requires its file to have been modified within three seconds and
 * its path not to contain "WhatsApp". It then saves the path to settings and posts a big-picture
 * notification that opens ImageLanding. It depends on MediaTracker for the main-thread Handler,
 * findLatestMedia and the settings object.
 */
package app.pnd.mediatracker;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.os.Handler;

import java.io.File;
import java.util.Date;

class ImageObserver extends ContentObserver
{

    public ImageObserver(MediaTracker mediatracker, Handler handler)
    {
        super(handler);
        tracker = mediatracker;
    }

    final MediaTracker tracker;

    public void onChange(boolean selfChange)
    {
        super.onChange(selfChange);
        MediaFile mf;

        try
        {
            if(tracker.settings.isPhotoEnabled())
            {
                // Most recently added image
                mf = tracker.findLatestMedia(tracker.getApplicationContext(), android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                File f = new File(mf.file.getPath());
                Date lastModDate = new Date(f.lastModified());
                long DEFAULT_DELAY = 3000;

                // Same three-second window as audio: a file modified 2500 ms ago passes and one
                // modified 3001 ms ago does not. A missing file reads as modified at time 0 and
                // fails.
                if ((System.currentTimeMillis() - lastModDate.getTime()) <= DEFAULT_DELAY) {
                    if(!mf.file.getPath().contains("WhatsApp"))
                    {
                        String filename = mf.file.getName();
                        System.out.println("let me c file name "+mf.file.getName());
                        Bitmap resized = null;
                        // The bitmap from ImageScaler becomes the big picture in the notification.
                        // Unlike the audio path, only the file path, not the name, is saved to
                        // settings.
                        resized = ImageScaler.getInstance().loadScaledBitmap(mf.file.getPath());

                        tracker.settings.setMediaPath(mf.file.getPath());
                        Intent intent = new Intent(tracker.getApplicationContext(), ImageLanding.class);
                        intent.putExtra("media_type", "_media_image");
                        PendingIntent pendingIntent = PendingIntent.getActivity(tracker.getApplicationContext(), 0, intent, 0);
                        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
                        {
                            android.app.Notification notification = (new android.app.Notification.Builder(tracker.getApplicationContext())).setStyle(new android.app.Notification.BigPictureStyle().bigPicture(resized)).setContentTitle(filename).setContentText("Touch to view").setSmallIcon(DrawableIds.iv_noti_image).setContentIntent(pendingIntent).setAutoCancel(true).build();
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
