/*
 * Exercises the app-backup feature under Robolectric, with packages faked through
 * ShadowPackageManager. Installed apps are written into AppInfoCacheDb, each with a small APK
 * file, and archive APKs are registered so the package manager reads them back as a package. Each
 * test opens BackupActivity, whose ViewPager holds an installed-apps tab and a restore tab, and
 * waits for both tabs' background loads. It then drives rows with touch events and dialogs and
 * checks archive files, started intents and adapter contents. The package receiver is found among
 * the registered receivers and called directly, and the helpers idle the main looper in 100 ms
 * steps because results reach the UI through posted work.
 */
package com.cytezo.shareall_pro.fmanager.appsbackup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytezo.shareall_pro.R;
import com.cytezo.shareall_pro.activity.BackupActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** App backup screen (installed tab, restore tab, share, delete, filter); the package receiver and the prompt. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the application's package manager; fake installs, removals and archive entries all
     * go through it.
     */
    private final ShadowPackageManager packages = shadowOf(context.getPackageManager());
    private File archive;

    @Before
    public void setUp() throws Exception {
        // Marks external storage as mounted and points the static BackupActivity.archiveDir at
        // SHAREall/Archived. The static is set again before every test, so one test's value does
        // not carry over into the next.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        archive = new File(Environment.getExternalStorageDirectory(), "SHAREall/Archived");
        BackupActivity.archiveDir = archive.getAbsolutePath();
    }

    @Test
    public void backupRestoreShareDeleteAndFilter() throws Exception {
        // Three cached apps, the third flagged as a system app; the archive holds a backup of the
        // notes app, an APK of a package missing from the cache, and a file that is not an APK.
        AppInfoCacheDb db = AppInfoCacheDb.getInstance(context);
        PackageInfo gmail = install("com.google.android.gm", "Gmail", 7, 0);
        db.cacheAppInfo(gmail);
        db.cacheAppInfo(install("com.example.notes", "Notes", 3, 0));
        db.cacheAppInfo(install("com.android.settings", "Settings", 1, ApplicationInfo.FLAG_SYSTEM));
        archive.mkdirs();
        File notesBackup = apk(new File(archive, "Notes_V3.apk"), "com.example.notes");
        apk(new File(archive, "Other_V1.apk"), "com.example.uncached");
        new File(archive, "readme.txt").createNewFile();

        final BackupActivity activity = Robolectric.setupActivity(BackupActivity.class);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // Paging to tab 1 and back reaches the restore fragment instance; both tabs load in the
        // background, so the test waits until both progress bars are gone.
        final InstalledAppsFragment installed = (InstalledAppsFragment) activity.getCurrentFragment();
        pager.setCurrentItem(1, false);
        final BackupListFragment restore = (BackupListFragment) activity.getCurrentFragment();
        pager.setCurrentItem(0, false);
        waitFor(() -> installed.progressBar.getVisibility() == View.GONE
                && restore.progressBar.getVisibility() == View.GONE);

        // Installed tab: cached user apps only, the one with an APK in the archive marked.
        RecyclerView installedGrid = grid(installed.getView());
        // The system app is left out, and only Notes, at position 1, has an archived APK, so only
        // its status icon shows.
        assertEquals(Arrays.asList("Gmail", "Notes"), names(installed.adapter));
        assertEquals(View.GONE, holder(installedGrid, 0).statusIcon.getVisibility());
        assertEquals(View.VISIBLE, holder(installedGrid, 1).statusIcon.getVisibility());
        // Restore tab: only APKs of cached packages.
        assertEquals(Arrays.asList("Notes"), names(restore.adapter));
        // The restore entry's path is the archive file itself.
        assertEquals(notesBackup.getAbsolutePath(), restore.adapter.getItem(0).getPath());

        // Tap Gmail's BACKUP label: its APK is copied as <label>_V<versionCode>.apk and a snackbar names it.
        tapLabel(holder(installedGrid, 0));
        // pendingPageRefresh turns true once the copy ends; the backup must match publicSourceDir
        // byte for byte, and the snackbar names the label plus ".apk".
        waitFor(() -> activity.pendingPageRefresh);
        File gmailBackup = new File(archive, "Gmail_V7.apk");
        assertArrayEquals(Files.readAllBytes(new File(gmail.applicationInfo.publicSourceDir).toPath()),
                Files.readAllBytes(gmailBackup.toPath()));
        assertNotNull(findText(activity.getWindow().getDecorView(), "Gmail.apk"));
        assertEquals(View.VISIBLE, holder(installedGrid, 0).statusIcon.getVisibility());

        // The restore tab takes the new backup when shown.
        pager.setCurrentItem(1, false);
        // Showing the restore tab applies the pending refresh; rows are in name order, so the new
        // backup comes first.
        idle();
        assertEquals(Arrays.asList("Gmail", "Notes"), names(restore.adapter));
        RecyclerView restoreGrid = grid(restore.getView());

        // Tap a backup's RESTORE label: its APK goes to the installer.
        tapLabel(holder(restoreGrid, 0));
        Intent installApk = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installApk.getAction());
        assertEquals(Uri.fromFile(gmailBackup), installApk.getData());

        // Share: a chooser around a send of the APK.
        chooseOption(restoreGrid, 0, 2);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Arrays.asList(Uri.fromFile(gmailBackup)), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        assertNull(shadowOf(activity).getNextStartedActivity()); // the long press started no install

        // Delete during a search: that backup's file and row go, the other backup stays.
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.search).getActionView();
        // The filter matches substrings without regard to case: "no" keeps Notes, and "ma" below
        // keeps Gmail.
        search.setQuery("no", false);
        assertEquals(Arrays.asList("Notes"), names(restore.adapter));
        // Option 3 deletes the file and the row; clearing the query shows only the other backup,
        // so the row is gone from the full list as well.
        chooseOption(restoreGrid, 0, 3);
        assertFalse(notesBackup.exists());
        assertEquals(0, restoreGrid.getAdapter().getItemCount());
        search.setQuery("", false);
        assertEquals(Arrays.asList("Gmail"), names(restore.adapter));

        // Search on the installed tab.
        pager.setCurrentItem(0, false);
        search.setQuery("ma", false);
        assertEquals(Arrays.asList("Gmail"), names(installed.adapter));
    }

    @Test
    public void twoQuickBackupsBothJoinTheRestoreTabInOrder() throws Exception {
        // In name order the apps are Drive, Gmail, Keep and Notes; Gmail and Notes already have
        // backups, which leaves Keep (position 2) and Drive (position 0) to copy.
        for (String name : new String[] {"Drive", "Gmail", "Keep", "Notes"}) {
            AppInfoCacheDb.getInstance(context).cacheAppInfo(install("com.example." + name, name, 1, 0));
        }
        archive.mkdirs();
        apk(new File(archive, "Gmail_V1.apk"), "com.example.Gmail");
        apk(new File(archive, "Notes_V1.apk"), "com.example.Notes");
        final BackupActivity activity = Robolectric.setupActivity(BackupActivity.class);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        final InstalledAppsFragment installed = (InstalledAppsFragment) activity.getCurrentFragment();
        waitFor(() -> installed.progressBar.getVisibility() == View.GONE);

        // Keep, then Drive, tapped before the first copy is done.
        RecyclerView installedGrid = grid(installed.getView());
        // The second row is clicked without waiting, so both copies are pending together; the wait
        // holds until the later file exists and both items are queued.
        holder(installedGrid, 2).itemView.performClick();
        installedGrid.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> new File(archive, "Drive_V1.apk").exists() && activity.pendingItems.size() == 2);

        pager.setCurrentItem(1, false);
        RecyclerView restoreGrid = grid(((BackupListFragment) activity.getCurrentFragment()).getView());
        List<String> rows = new ArrayList<>();
        // Reads four rows, which shows that the two new backups are merged into name order among
        // the existing ones.
        for (int i = 0; i < 4; i++) rows.add(String.valueOf(holder(restoreGrid, i).nameText.getText()));
        assertEquals(Arrays.asList("Drive", "Gmail", "Keep", "Notes"), rows);
    }

    @Test
    public void failedBackupOffersRetryAndEmptyTabsSayNoData() throws Exception {
        // Removing the package after caching leaves a cached row whose APK can no longer be
        // copied.
        AppInfoCacheDb.getInstance(context).cacheAppInfo(install("com.example.gone", "Gone", 1, 0));
        // Uninstalled behind the cache's back: the copy fails. No archive folder exists yet.
        packages.removePackage("com.example.gone");

        final BackupActivity activity = Robolectric.setupActivity(BackupActivity.class);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        final InstalledAppsFragment installed = (InstalledAppsFragment) activity.getCurrentFragment();
        pager.setCurrentItem(1, false);
        final BackupListFragment restore = (BackupListFragment) activity.getCurrentFragment();
        pager.setCurrentItem(0, false);
        waitFor(() -> installed.progressBar.getVisibility() == View.GONE
                && restore.progressBar.getVisibility() == View.GONE);
        // With no archive folder the restore tab shows its empty view, while the installed tab
        // still lists the cached row.
        assertEquals(View.VISIBLE, restore.emptyView.getVisibility());
        assertEquals(View.GONE, installed.emptyView.getVisibility());

        // The failed copy shows a snackbar with a RETRY action, sets no pending refresh and leaves
        // no file behind.
        holder(grid(installed.getView()), 0).itemView.performClick();
        waitFor(() -> findText(activity.getWindow().getDecorView(), "Error occurred") != null);
        assertNotNull(findText(activity.getWindow().getDecorView(), "RETRY"));
        assertFalse(activity.pendingPageRefresh);
        assertFalse(new File(archive, "Gone_V1.apk").exists());
    }

    @Test
    public void installPromptsBackupAndRemovalMarksNotInstalled() {
        install("com.example.newapp", "New App", 2, 0);
        // The intent data is a package: URI; onReceive runs synchronously on the test thread.
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.newapp"));
        receiver(added).onReceive(context, added);
        AppInfo cached = AppInfoCacheDb.getInstance(context).findByPackageName("com.example.newapp");
        assertEquals("New App", cached.getAppName());
        assertTrue(cached.isInstalled());

        // The receiver starts NewAppInstalledPrompt from the application context; the prompt's
        // positive button opens BackupActivity with isNewBackup set and then finishes.
        Intent prompt = shadowOf(context).getNextStartedActivity();
        assertEquals(NewAppInstalledPrompt.class.getName(), prompt.getComponent().getClassName());
        NewAppInstalledPrompt activity = Robolectric.buildActivity(NewAppInstalledPrompt.class, prompt).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent backup = shadowOf(activity).getNextStartedActivity();
        assertEquals(BackupActivity.class.getName(), backup.getComponent().getClassName());
        assertTrue(backup.getBooleanExtra("isNewBackup", false));
        assertTrue(activity.isFinishing());

        // After removal the cached row stays but is marked not installed.
        packages.removePackage("com.example.newapp");
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.newapp"));
        receiver(removed).onReceive(context, removed);
        assertFalse(AppInfoCacheDb.getInstance(context).findByPackageName("com.example.newapp").isInstalled());
    }

    /** Installs a package whose APK is a file made here. */
    private PackageInfo install(String packageName, String label, int versionCode, int flags) throws RuntimeException {
        // The APK file lives under files/apps, named by package, and sourceDir and publicSourceDir
        // both point to it, since backups are copied from publicSourceDir.
        File dir = new File(context.getFilesDir(), "apps");
        dir.mkdirs();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir =
                write(new File(dir, packageName + ".apk"), packageName).getAbsolutePath();
        packages.installPackage(info);
        // Gives every package a solid-color icon, so icon loading always finds a drawable.
        packages.setApplicationIcon(packageName, new ColorDrawable(0xff00ff00));
        return info;
    }

    /** An APK file in the archive, read back as the given package. */
    private File apk(File file, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Maps this path to the package name for archive lookups; the restore tab lists only files
        // whose package is cached, so Other_V1.apk stays out.
        packages.setPackageArchiveInfo(write(file, packageName).getAbsolutePath(), info);
        return file;
    }

    /**
     * Writes "PK apk of <content>", which differs per package so the byte comparison of a backup
     * is meaningful; I/O errors are rethrown unchecked.
     */
    private static File write(File file, String content) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("PK apk of " + content).getBytes("UTF-8"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return file;
    }

    /**
     * Returns the first registered receiver that is a PackageChangeReceiver; fail throws, so the
     * null return is never reached.
     */
    private BroadcastReceiver receiver(Intent intent) {
        for (BroadcastReceiver receiver : shadowOf(context).getReceiversForIntent(intent)) {
            if (receiver instanceof PackageChangeReceiver) return receiver;
        }
        fail("PackageChangeReceiver is not registered for " + intent.getAction());
        return null;
    }

    private static void idle() {
        // Runs the tasks due within the next 100 ms of looper time and advances the clock by that
        // amount.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs main-looper work until the background tasks' results arrive (10 s at most). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 1000 rounds of idle plus a 10 ms sleep; the final assertion reports a timeout, and
        // the extra idle lets work posted after the result run.
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
        idle();
    }

    private static RecyclerView grid(View page) {
        // Both fragments use the id tabGrid for their list.
        return (RecyclerView) page.findViewById(R.id.tabGrid);
    }

    private static AppViewHolder holder(RecyclerView grid, int position) {
        // Idles first so that pending layout has placed the row at that position.
        idle();
        return (AppViewHolder) grid.findViewHolderForAdapterPosition(position);
    }

    /** Long-presses a row as a finger does (down, hold, up) and picks an option of its menu. */
    private static void chooseOption(RecyclerView grid, int position, int option) {
        View row = holder(grid, position).itemView;
        // The down event at (1,1) is followed by one second of looper time, which lets the
        // long-press timeout fire; the up event comes at 1000 ms, and option indexes the menu's
        // list.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 1, 1, 0));
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(null, option, option);
        idle();
    }

    /** Taps the row's BACKUP/RESTORE label with a touch sent through the row, as a finger does. */
    private static void tapLabel(AppViewHolder row) {
        View label = row.itemView.findViewById(R.id.app_status);
        int[] at = new int[2], rowAt = new int[2];
        label.getLocationInWindow(at);
        row.itemView.getLocationInWindow(rowAt);
        // The label's center is taken relative to the row: a label at window x 300 with a row at
        // 20 and a width of 80 gives x = 280 + 40 = 320.
        float x = at[0] - rowAt[0] + label.getWidth() / 2f, y = at[1] - rowAt[1] + label.getHeight() / 2f;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Sends the events through the row, so the row's own touch handling decides whether
            // the tap hit the label.
            row.itemView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
        idle();
    }

    private static List<String> names(AppBackupAdapter adapter) {
        List<String> names = new ArrayList<>();
        // Names in adapter order, so the list reflects whatever filter is active.
        for (int i = 0; i < adapter.getItemCount(); i++) names.add(adapter.getItem(i).getAppName());
        return names;
    }

    private static TextView findText(View view, String text) {
        // Searches depth-first and returns the first TextView whose text equals the string
        // exactly, or null if none does.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
