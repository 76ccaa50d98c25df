/*
 * Handles broadcasts whose data is a package URI and, when APK notifications are enabled, posts a
 * notification that opens ApkLanding for that package. On boot it starts MediaTracker so the media
 * observers are registered again. Settings are read fresh on each broadcast.
 */
package app.pnd.mediatracker;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class NewApplicationTracker extends BroadcastReceiver
{

    private MediaSettings prefs;

    public NewApplicationTracker()
    {
    }


    public void onReceive(Context context, Intent intent)
    {
        prefs = new MediaSettings(context);
        // The boot broadcast carries no package data
        String pkgName = intent.getData() != null ? intent.getData().getEncodedSchemeSpecificPart() : null;
        // For example, data "package:com.example.app" yields pkgName "com.example.app"; the
        // notification also requires the APK switch to be on.
        if(pkgName != null && prefs.isApkEnabled())
            showInstallNotification(context, pkgName);
        if(intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED))
        {
            System.out.println("i am inside this boot");
            context.startService(new Intent(context, MediaTracker.class));
        }
    }

    private void showInstallNotification(Context context, String packageName)
    {
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
        {
            Intent landingIntent = new Intent(context, ApkLanding.class);
            landingIntent.putExtra("appPackage", packageName);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
            // appPackage extra, so a tap opens the most recently notified package.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, landingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            android.app.Notification notification = (new android.app.Notification.Builder(context)).setContentTitle(getAppLabel(context, packageName) + " Installed Successfully").setContentText("Tap to open application").setSmallIcon(DrawableIds.iv_android).setContentIntent(pendingIntent).setAutoCancel(true).build();
            ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(0, notification);
        }
    }

    /**
     * Same lookup as ApkLanding.getAppLabel; returns null when the package cannot be found.
     */
    private String getAppLabel(Context ctx, String packageName)
    {
        String label = null;
        PackageManager pm = ctx.getApplicationContext().getPackageManager();
        try
        {
            ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            label = (String)pm.getApplicationLabel(ai);
        }
        catch(android.content.pm.PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return label;
    }
}
