/*
 * Drives the app's entry screens under Robolectric. It covers the terms screen, which forwards
 * straight to the home screen once accepted, and the home screen's buttons and share dialog. It
 * also covers the language picker, which stores a choice, schedules a relaunch and exits; moving
 * the storage folder and its APKs; and the in-app prompt, which loads an image over HTTP and opens
 * a named screen. The tests read back state through BackupPreferences and AppInfoCacheDb built
 * from the application context. Helpers pop started activities from the shadow queue and poll
 * conditions while running main-looper work, because several results come from background work.
 */
package com.cytezo.shareall_pro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import app.pnd.mediatracker.MediaTracker;
import app.pnd.mediatracker.SettingActivity;
import com.app.share.activity.ReceiverDeviceActivity;
import com.cytezo.shareall_pro.R;
import com.cytezo.shareall_pro.firebase.InAppPrompt;
import com.cytezo.shareall_pro.fmanager.appsbackup.AppInfoCacheDb;
import com.cytezo.shareall_pro.fmanager.appsbackup.BackupPreferences;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.Permission;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** Start and home screen, settings, in-app prompt, share. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * The Robolectric application, used to reach the same preferences and cache that the
	 * activities under test write to.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/** A new process: the per-process singletons are gone and the Application starts again. */
	private static void restart() throws Exception {
		// Calling onCreate again on the same Application reruns its start-up code;
		// storageHiddenPinAndAbout relies on this to reload BackupActivity.archiveDir from the
		// stored path.
		RuntimeEnvironment.getApplication().onCreate();
	}

	/**
	 * Polls the condition and idles the main looper between calls so that results posted by
	 * background work get delivered, with a limit of 10 seconds of wall-clock time.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			// The deadline is checked before each sleep, so a condition that is already true
			// returns at once without any looper idle.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Each call consumes one entry from the shadow's queue of started intents, so calls must
	 * follow the order in which the starts happened; an empty queue gives null and then a
	 * NullPointerException.
	 */
	private static String next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void termsOnceThenHomeScreenOpensEveryScreen() throws Exception {
		TermsPolicyActivity terms = Robolectric.setupActivity(TermsPolicyActivity.class);
		// On first launch the accept button exists and the screen stays open until it is clicked.
		assertFalse(terms.isFinishing());
		terms.findViewById(R.id.btn_accept).performClick();
		assertTrue(BackupPreferences.getInstance(context).isTermsAccepted());
		assertEquals(MainActivity.class.getName(), next(terms));
		assertTrue(terms.isFinishing());

		// With the accepted flag stored, the terms layout has no accept button and the screen
		// forwards at once and finishes.
		restart();
		TermsPolicyActivity again = Robolectric.setupActivity(TermsPolicyActivity.class);
		assertNull(again.findViewById(R.id.btn_accept));
		assertEquals(MainActivity.class.getName(), next(again));
		assertTrue(again.isFinishing());

		final MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Opening the home screen starts the MediaTracker service.
		assertEquals(MediaTracker.class.getName(),
				shadowOf(main).getNextStartedService().getComponent().getClassName());
		// The fetch flag turns true only after background work ends; by then the cache holds an
		// entry for this app's own package.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return BackupPreferences.getInstance(context).isFetchInfo();
			}
		});
		assertNotNull(AppInfoCacheDb.getInstance(context).findByPackageName(context.getPackageName()));

		// Paired by index: clicking ids[i] must start screens[i], and each start is consumed
		// before the next click.
		int[] ids = { R.id.btn_send, R.id.btn_receive, R.id.btn_received, R.id.btn_backup,
				R.id.btn_settings, R.id.btn_media_alerts };
		Class<?>[] screens = { SendActivity.class, ReceiverDeviceActivity.class, ReceivedDataActivity.class,
				BackupActivity.class, SettingsActivity.class, SettingActivity.class };
		for (int i = 0; i < ids.length; i++) {
			main.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(), next(main));
		}

		// The share button opens an InformationDialog, and that dialog's share button starts a
		// chooser that wraps a plain-text ACTION_SEND.
		main.findViewById(R.id.btn_share_app).performClick();
		InformationDialog dialog = (InformationDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btn_share).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
	}

	/** Settings -> Language -> the item -> OK: the app stores it, schedules its relaunch, exits and starts again. */
	private void pickLanguage(int item) throws Exception {
		// item indexes the language list: the test below uses 1 for Spanish and 0 for English.
		SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
		settings.findViewById(R.id.rl_language).performClick();
		// Picking an item opens a confirmation, which is then the latest alert dialog.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();

		// Uses a one-element array so the anonymous manager can write to it; -1 means exit was
		// never called.
		final int[] exitStatus = { -1 };
		// The app calls System.exit on confirm, and this manager turns that call into a
		// SecurityException so the test JVM keeps running; its no-op permission checks let every
		// other operation through.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				exitStatus[0] = status;
				throw new SecurityException("exit");
			}

			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}
		});
		// The exception can come from the click or from the idle, depending on where exit runs;
		// either way it is swallowed here.
		try {
			confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		} catch (SecurityException expected) {
		} finally {
			// Removed in finally, before any assertion, so a failure cannot leave exits blocked
			// for later tests.
			System.setSecurityManager(null);
		}
		assertEquals(0, exitStatus[0]);
		assertEquals(item, BackupPreferences.getInstance(context).getAppLang());
		// The relaunch is an alarm whose PendingIntent targets TermsPolicyActivity, the first
		// screen of the flow.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(TermsPolicyActivity.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		// Rerunning Application.onCreate applies the stored language to the resources, which the
		// caller then checks.
		restart();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void languageIsStoredAndAppliedAfterTheRestart() throws Exception {
		pickLanguage(1);
		assertEquals("es", context.getResources().getConfiguration().locale.getLanguage());
		SettingsActivity reopened = Robolectric.setupActivity(SettingsActivity.class);
		assertEquals("Español", text(reopened, R.id.txt_app_language));
		// The first child of the location row is its title text.
		assertEquals("Ubicación de almacenamiento",
				((TextView) ((ViewGroup) reopened.findViewById(R.id.rl_location)).getChildAt(0)).getText().toString());
		assertEquals("Enviar", text(Robolectric.setupActivity(MainActivity.class), R.id.btn_send));

		pickLanguage(0);
		assertEquals("en", context.getResources().getConfiguration().locale.getLanguage());
		assertEquals("English", text(Robolectric.setupActivity(SettingsActivity.class), R.id.txt_app_language));
		assertEquals("Send", text(Robolectric.setupActivity(MainActivity.class), R.id.btn_send));
	}

	@Test
	public void storageHiddenPinAndAbout() throws Exception {
		File root = Environment.getExternalStorageDirectory();
		File oldDir = new File(BackupPreferences.getInstance(context).getAppStoragePath());
		// mkdirs must create the folder, so the stored storage path must not exist beforehand.
		assertTrue(oldDir.mkdirs());
		assertTrue(new File(oldDir, "app.apk").createNewFile());
		assertTrue(new File(oldDir, "notes.txt").createNewFile());
		final File newDir = new File(root, "Backups");
		assertTrue(newDir.mkdir());

		final SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
		settings.findViewById(R.id.rl_location).performClick();
		// The location row starts a folder picker for a result, opening at the storage root passed
		// as "directory".
		Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(root.getAbsolutePath(), pick.getStringExtra("directory"));

		ChangeStorage storage = Robolectric.buildActivity(ChangeStorage.class, pick).setup().get();
		ListView folders = (ListView) storage.findViewById(R.id.list_directory);
		// position stays -1 if no row reads "Backups".
		int position = -1;
		for (int i = 0; i < folders.getCount(); i++) {
			if ("Backups".equals(folders.getItemAtPosition(i))) position = i;
		}
		assertTrue(folders.getCount() >= 2);
		// Entering the empty Backups folder leaves no rows; set path then returns RESULT_OK with
		// the folder in its result intent.
		folders.performItemClick(null, position, position);
		assertEquals(0, folders.getCount());
		storage.findViewById(R.id.btn_setpath).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(storage).getResultCode());
		// Delivering the picker's result makes the settings screen move files in the background
		// while moveProgressDialog is showing.
		shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, shadowOf(storage).getResultIntent());

		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !settings.moveProgressDialog.isShowing();
			}
		});
		// Only the .apk moves and notes.txt stays behind; both the shown path and
		// BackupActivity.archiveDir follow the new folder.
		assertTrue(new File(newDir, "app.apk").exists());
		assertFalse(new File(oldDir, "app.apk").exists());
		assertTrue(new File(oldDir, "notes.txt").exists());
		assertEquals(newDir.getAbsolutePath(),
				((TextView) settings.findViewById(R.id.txt_storage_path)).getText().toString());
		assertEquals(newDir.getAbsolutePath(), BackupActivity.archiveDir);

		// No archive folder yet (nothing backed up): the new path is saved and no dialog stays.
		assertTrue(new File(newDir, "app.apk").delete() && newDir.delete());
		File other = new File(root, "Other");
		// The result carries the folder under "path"; Other was never created.
		shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("path", other.getAbsolutePath()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(other.getAbsolutePath(), ((TextView) settings.findViewById(R.id.txt_storage_path)).getText().toString());
		assertEquals(other.getAbsolutePath(), BackupPreferences.getInstance(context).getAppStoragePath());

		// Hidden files start as shown; clicking the row flips the stored flag, which is checked
		// after the restart.
		assertTrue(((Switch) settings.findViewById(R.id.switch_hidden)).isChecked());
		settings.findViewById(R.id.rl_show_hidden).performClick();

		// With no password set, the protect row leaves its switch off and opens the password
		// screen instead.
		settings.findViewById(R.id.rl_pass_protect).performClick();
		assertFalse(((Switch) settings.findViewById(R.id.switch_pass_protect)).isChecked());
		assertEquals(ChangePasswordActivity.class.getName(), next(settings));

		settings.findViewById(R.id.rl_about_us).performClick();
		assertEquals(AboutUsActivity.class.getName(), next(settings));
		AboutUsActivity about = Robolectric.setupActivity(AboutUsActivity.class);
		assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.txt_app_version)).getText().toString());

		// Cleared so the check after restart proves that onCreate reloads it from the stored path.
		BackupActivity.archiveDir = null;
		restart();
		assertEquals(other.getAbsolutePath(), BackupActivity.archiveDir);
		assertFalse(BackupPreferences.getInstance(context).isShowHidden());
	}

	@Test
	public void inAppPromptShowsTheImageAndOpensItsTarget() throws Exception {
		// A 4x3 PNG served from loopback on a free port (port 0), so the prompt's image load goes
		// over a real HTTP connection.
		BufferedImage image = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		final byte[] bytes = png.toByteArray();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/prompt.png", exchange -> {
			// The exact body length is sent first, and closing the body through try-with-resources
			// ends the exchange.
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/prompt.png";
			// KEY_TEXT holds "<image url>,<activity class name>": the prompt shows the image and
			// starts the named class when it is tapped.
			final InAppPrompt prompt = Robolectric.buildActivity(InAppPrompt.class, new Intent(context,
					InAppPrompt.class).putExtra(InAppPrompt.KEY_TEXT, url + "," + AboutUsActivity.class.getName()))
					.setup().get();
			final ImageView imageView = (ImageView) prompt.findViewById(R.id.iv);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return imageView.getDrawable() != null;
				}
			});
			// Width 4 proves the drawable is the served image.
			assertEquals(4, ((BitmapDrawable) imageView.getDrawable()).getBitmap().getWidth());
			imageView.performClick();
			assertEquals(AboutUsActivity.class.getName(), next(prompt));
			assertTrue(prompt.isFinishing());

			// An unknown class name falls back to the home screen, and the prompt still finishes.
			InAppPrompt other = Robolectric.buildActivity(InAppPrompt.class, new Intent(context,
					InAppPrompt.class).putExtra(InAppPrompt.KEY_TEXT, url + ",no.such.Screen")).setup().get();
			other.findViewById(R.id.iv).performClick();
			assertEquals(MainActivity.class.getName(), next(other));
			assertTrue(other.isFinishing());
		} finally {
			// Stops without a grace period, inside finally so the port is released even when an
			// assertion fails.
			server.stop(0);
		}
	}
}
