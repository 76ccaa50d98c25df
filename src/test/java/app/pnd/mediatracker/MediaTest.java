/*
 * Robolectric tests of the media tracker. A media store row inserted through the content resolver
 * should raise one notification, and tapping it should open a landing screen for that file whose
 * delete, play, details and share actions work. Other tests cover what must raise nothing: old
 * files, a chat app's media folder, and kinds switched off in either settings screen. They also
 * cover app-install notifications, starting on boot, and a stopped service leaving nothing behind.
 * setUp registers MediaStoreProvider under "media" and then starts MediaTracker, so later inserts
 * reach it.
 */
package app.pnd.mediatracker;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.cytezo.shareall_pro.activity.SettingsActivity;
import com.cytezo.shareall_pro.fmanager.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import mediastore.MediaStoreProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics make the PNG encoding and the decoded pixels real, which the photo test's size
 * and colour checks need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaTest {
    private Application app;
    private NotificationManager nm;
    private ServiceController<MediaTracker> tracker;
    /**
     * Seconds since the epoch, the unit of date_added; it is increased on every insert, so each
     * row gets a distinct value no earlier than the test's start.
     */
    private long dateAdded = System.currentTimeMillis() / 1000;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(NotificationManager.class);
        // Registered before the service is built, so the resolver calls that addMedia makes go to
        // this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // create and then startCommand run the service as the system would; the controller is kept
        // so a test can start or destroy it again.
        tracker = Robolectric.buildService(MediaTracker.class).create().startCommand(0, 1);
    }

    /** Writes a file under external storage and adds its row to the media store, as the scanner does. */
    private File addMedia(Uri uri, String relPath, byte[] bytes) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), relPath);
        // mkdirs' result is ignored, since a folder that already exists is fine.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        ContentValues v = new ContentValues();
        v.put("_data", f.getPath());
        v.put("mime_type", FileUtils.getMimeType(f));
        v.put("date_added", dateAdded++);
        app.getContentResolver().insert(uri, v);
        // Runs the main thread's queued work, such as the tracker's reaction to the insert, before
        // the test checks notifications.
        shadowOf(Looper.getMainLooper()).idle();
        return f;
    }

    private static byte[] redPng() {
        // A solid red 40x30 image; the photo test checks width 40 and the centre pixel (20, 15).
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    private Notification onlyNotification() {
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // Fails unless exactly one notification is shown, so each step cancels the earlier ones
        // first.
        assertEquals(1, all.size());
        return all.get(0);
    }

    private <T extends Activity> T open(Notification n, String title, Class<T> landing) {
        assertEquals(title, n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The intent is read from the pending intent without sending it, and the landing activity
        // is then built from that same intent.
        Intent intent = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(landing.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, so the views are ready to query.
        return Robolectric.buildActivity(landing, intent).setup().get();
    }

    @Test
    public void newPhotoSongAndVideoOpenTheirScreens() throws Exception {
        File photo = addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera/photo.png", redPng());
        // The notification's title is the file's name.
        ImageLanding image = open(onlyNotification(), "photo.png", ImageLanding.class);
        Bitmap shown = ((BitmapDrawable) ((ImageView) image.findViewById(ViewIds.iv_media)).getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        int pixel = shown.getPixel(20, 15); // re-encoded as JPEG, so red within a margin
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 50 && Color.blue(pixel) < 50);
        // Delete removes the file from disk and finishes the screen.
        image.findViewById(ViewIds.delete).performClick();
        assertFalse(photo.exists());
        assertTrue(image.isFinishing());

        // Cleared so that onlyNotification sees only the song's notification.
        nm.cancelAll();
        File song = addMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/song.mp3", new byte[2048]);
        AudioLanding audio = open(onlyNotification(), "song.mp3", AudioLanding.class);
        assertEquals("song.mp3", ((TextView) audio.findViewById(ViewIds.audio_name)).getText().toString());
        // 2048 bytes reads as 2.00 Kb (2048 / 1024 with two decimals); the 100-byte clip below
        // reads as 100 Bytes instead.
        assertEquals("2.00 Kb", ((TextView) audio.findViewById(ViewIds.audio_size)).getText().toString());
        audio.findViewById(ViewIds.btn_play).performClick();
        Intent play = shadowOf(audio).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.fromFile(song), play.getData());
        audio.findViewById(ViewIds.details).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals(song.getPath(), ((TextView) details.findViewById(ViewIds.tv_path)).getText().toString());
        assertEquals("2.00 Kb", ((TextView) details.findViewById(ViewIds.tv_fileSize)).getText().toString());
        audio.findViewById(ViewIds.share).performClick();
        Intent chooser = shadowOf(audio).getNextStartedActivity();
        // Share starts a chooser; the share intent itself is its EXTRA_INTENT, which carries the
        // file as EXTRA_STREAM.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(song), share.getParcelableExtra(Intent.EXTRA_STREAM));

        nm.cancelAll();
        File clip = addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/clip.mp4", new byte[100]);
        VideoLanding video = open(onlyNotification(), "clip.mp4", VideoLanding.class);
        assertEquals("clip.mp4", ((TextView) video.findViewById(ViewIds.filepath)).getText().toString());
        assertEquals("100 Bytes", ((TextView) video.findViewById(ViewIds.filesize)).getText().toString());
        video.findViewById(ViewIds.delete).performClick();
        assertFalse(clip.exists());
        assertTrue(video.isFinishing());
    }

    // The method name must not contain "WhatsApp": Robolectric's temp storage path carries it.
    @Test
    public void oldFilesChatAppFilesAndSwitchedOffKindsRaiseNothing() throws Exception {
        nm.cancelAll();
        File old = new File(Environment.getExternalStorageDirectory(), "DCIM/old.png");
        old.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(old)) {
            out.write(redPng());
        }
        // Last modified 4 seconds in the past and inserted without a mime type: the old-file case
        // that must stay silent.
        old.setLastModified(System.currentTimeMillis() - 4000);
        ContentValues v = new ContentValues();
        v.put("_data", old.getPath());
        v.put("date_added", dateAdded++);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        shadowOf(Looper.getMainLooper()).idle();
        // Audio under the chat app's media folder must also raise nothing.
        addMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "WhatsApp/Media/voice.mp3", new byte[10]);
        // Checked once for both inserts above; neither may notify.
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

        // Photo alerts switched off in the app's settings screen: off for the observer and in
        // the tracker's own settings screen too.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Switch imageAlert = (Switch) settings.findViewById(com.cytezo.shareall_pro.R.id.switch_image_alert);
        assertTrue(imageAlert.isChecked());
        // Switched off by a click, the same way a user would do it.
        imageAlert.performClick();
        addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/new.png", redPng());
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        SettingActivity tracker = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The tracker's own screen shows photo off while video stays on, so both screens read the
        // same per-kind setting.
        assertFalse(((Switch) tracker.findViewById(ViewIds.switchPhoto)).isChecked());
        assertTrue(((Switch) tracker.findViewById(ViewIds.switchVideo)).isChecked());

        // And back on from the tracker's screen.
        ((Switch) tracker.findViewById(ViewIds.switchPhoto)).performClick();
        // Photo was switched back on from the tracker's screen just above, so a new photo raises
        // exactly one notification again.
        addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/newer.png", redPng());
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        ((Switch) tracker.findViewById(ViewIds.switchMusic)).performClick();
        // The click above switched music off; this cancel clears the photo's notification before
        // the song is added.
        nm.cancelAll();
        addMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/tune.mp3", new byte[10]);
        // With music off, the new song raises nothing.
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    /** Installs an app with a launcher activity and returns that activity. */
    private ComponentName installApp(String packageName, String label) {
        // A minimal package with a name and a non-localised label; the label is what the
        // notification and the landing screen show.
        PackageInfo pi = new PackageInfo();
        pi.packageName = packageName;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        pi.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(pi);
        ComponentName main = new ComponentName(pi.packageName, packageName + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // A MAIN/LAUNCHER filter so that looking up the package's launch intent finds this
        // activity.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        return main;
    }

    @Test
    public void installedAppNotificationOpensApkLandingThatLaunchesIt() {
        installApp("com.demo.app", "Demo App");
        ComponentName second = installApp("com.demo.second", "Second App");
        nm.cancelAll();
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.demo.app"));
        // The receiver is called directly with a package: URI, as the system's install broadcast
        // carries.
        new NewApplicationTracker().onReceive(app, added);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());

        // A second install while the first notification is shown: its notification opens the second app.
        new NewApplicationTracker().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.demo.second")));
        // Only one notification is left after the second install, and it names the second app.
        ApkLanding landing = open(onlyNotification(), "Second App Installed Successfully", ApkLanding.class);
        assertEquals("Second App", ((TextView) landing.findViewById(ViewIds.app_name)).getText().toString());
        landing.findViewById(ViewIds.btn_launch).performClick();
        Intent started = shadowOf(landing).getNextStartedActivity();
        assertNotNull(started);
        // Launch starts the second app's launcher activity, not the first app's.
        assertEquals(second, started.getComponent());

        nm.cancelAll();
        // With APK alerts off, the same install broadcast raises nothing.
        new MediaSettings(app).setApkEnabled(false);
        new NewApplicationTracker().onReceive(app, added);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void bootStartsTheTracker() throws Exception {
        // Sent to the receivers the app registers; idling lets them run, and one of them starts
        // the service.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull(service);
        assertEquals(MediaTracker.class.getName(), service.getComponent().getClassName());

        // Started again from the app, then stopped: no observer of either start stays behind.
        tracker.startCommand(0, 2).destroy();
        // After the second start and destroy above, the insert below must raise nothing.
        nm.cancelAll();
        addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/after.png", redPng());
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }
}
