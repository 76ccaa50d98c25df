/*
 * Exercises SendActivity's tabbed pickers under Robolectric. Media rows go into a test
 * MediaStoreProvider, and each tab's list is read from the fragment that pagerAdapter returns for
 * a tab index. Loaders post their results to the main looper, so the helpers idle or wait on it
 * before rows are checked. Selection is kept across tabs and shown by the send bar and counter,
 * and Send starts SenderDeviceActivity with the picked files. Two tests replace the provider or
 * drive FileLoaderTask directly to check behaviour while a load is still running.
 */
package com.cytezo.shareall_pro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.share.activity.SenderDeviceActivity;
import com.cytezo.shareall_pro.R;
import com.cytezo.shareall_pro.fmanager.FileLoaderTask;
import com.cytezo.shareall_pro.fmanager.MediaItem;
import com.cytezo.shareall_pro.fmanager.appsbackup.AppInfoCacheDb;
import com.cytezo.shareall_pro.fmanager.appsbackup.BackupPreferences;
import com.cytezo.shareall_pro.fragment.BucketGridFragment;
import com.cytezo.shareall_pro.fragment.GalleryFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import mediastore.MediaStoreProvider;

/**
 * Picking files on SendActivity's tabs and handing them to SenderDeviceActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class SendTest {

    /**
     * Pager positions used by name; 1 and 5 are used as bare numbers below, 5 being the documents
     * tab.
     */
    private static final int FILES_TAB = 0, IMAGES_TAB = 2, VIDEO_TAB = 3, MUSIC_TAB = 4;
    /**
     * External storage root, set in setUp; all test files are written under it.
     */
    private File root;

    @Before
    public void setUp() {
        // Registers the media store under the media authority before each test, so the activities
        // query the rows inserted here.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        root = Environment.getExternalStorageDirectory();
    }

    @Test
    public void picksMediaAndSendsExactlyThePickedFiles() throws Exception {
        // Each file holds its own relative path as content, so it exists and is not empty.
        File photo1 = file("DCIM/Camera/one.jpg"), photo2 = file("DCIM/Camera/two.jpg");
        File song = file("Music/song.mp3");
        // The Images tab lists newest first: photo1, then photo2.
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo1, "image/jpeg", 2000);
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo2, "image/jpeg", 1000);
        // One song row, so the music list settles at one child.
        insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song, "audio/mpeg", 1000);

        SendActivity activity = Robolectric.buildActivity(SendActivity.class).setup().get();
        // Both lists are fetched before waiting; their views exist because setup ran the activity
        // through resume.
        final RecyclerView images = list(activity, IMAGES_TAB);
        final RecyclerView music = list(activity, MUSIC_TAB);
        // The loaders fill the tabs in the background; the wait ends once both lists have laid out
        // all their rows.
        waitUntil(() -> images.getChildCount() == 2 && music.getChildCount() == 1);
        assertEquals(2, images.getChildCount());
        assertEquals(1, music.getChildCount());

        View sendBar = activity.findViewById(R.id.ll_send);
        TextView count = (TextView) activity.findViewById(R.id.txt_count);
        // Child 0 is photo1, the newest, with datetaken 2000.
        View cell = images.getChildAt(0);
        View check = cell.findViewById(R.id.checkTextViewFromMediaChooserGridItemRowView);

        // A long press shows the photo's options and picks nothing.
        SearchTest.longPress(cell);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, sendBar.getVisibility());
        // Dismissed so that a later dialog check sees a new dialog, not this one.
        ShadowDialog.getLatestDialog().dismiss();

        // Tap selects: check mark, send bar, counter 1; tap again deselects.
        cell.performClick();
        // A second of looper time lets anything posted or delayed by the selection change run
        // before visibility is read.
        idle(1000);
        assertEquals(View.VISIBLE, check.getVisibility());
        assertEquals(View.VISIBLE, sendBar.getVisibility());
        assertEquals("1", count.getText().toString());
        cell.performClick();
        idle(1000);
        assertEquals(View.GONE, check.getVisibility());
        assertEquals(View.GONE, sendBar.getVisibility());
        assertEquals("0", count.getText().toString());

        // Cancel clears the selection and the pages drop their check marks.
        cell.performClick();
        idle(1000);
        activity.findViewById(R.id.btn_cancel).performClick();
        idle(1000);
        assertEquals(View.GONE, sendBar.getVisibility());
        assertEquals(View.GONE, images.getChildAt(0)
                .findViewById(R.id.checkTextViewFromMediaChooserGridItemRowView).getVisibility());

        // Send with nothing picked only shows the snackbar.
        activity.findViewById(R.id.btn_send).performClick();
        idle(1000);
        // The snackbar has no known id, so its text is found by walking the whole window's view
        // tree.
        assertTrue(hasText(activity.getWindow().getDecorView(), "Please add files to send."));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // A photo and the song picked: Send hands exactly those two files on.
        images.getChildAt(1).performClick();
        music.getChildAt(0).performClick();
        idle(1000);
        assertEquals("2", count.getText().toString());
        activity.findViewById(R.id.btn_send).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SenderDeviceActivity.class.getName(), next.getComponent().getClassName());
        // Arrays.asList equals any list with the same elements in the same order.
        assertEquals(Arrays.asList(photo2, song), next.getSerializableExtra("files_list"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void filesTabBrowsesFoldersAndTheMenuFollowsTheTab() throws Exception {
        // The folder passed in the intent; going up must stop here.
        File start = new File(root, "pick");
        file("pick/sub/inner.txt");
        file("pick/a.txt");
        // A dot file, left out while showHidden is false.
        file("pick/.secret");
        BackupPreferences prefs = BackupPreferences.getInstance(RuntimeEnvironment.getApplication());
        // Set explicitly, so a value left by another test cannot change the listing.
        prefs.setShowHidden(false);

        // The directory extra makes the Files tab open at the pick folder.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendActivity.class)
                .putExtra("directory", start.getPath());
        SendActivity activity = Robolectric.buildActivity(SendActivity.class, intent).setup().get();
        idle(100);
        ListView list = (ListView) activity.findViewById(R.id.list_files);
        // Folders first, then files by name; the hidden file is left out.
        assertEquals(Arrays.asList("sub", "a.txt"), names(list));

        // Tapping a file selects it and shows its check mark.
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertTrue(activity.isPathSelected(new File(start, "a.txt").getPath()));
        assertEquals(View.VISIBLE, list.getChildAt(1)
                .findViewById(R.id.checkTextViewFromMediaChooserGridItemRowView).getVisibility());

        // Entering the folder, then "up" twice: back to the start, and not above it.
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle(100);
        assertEquals(Arrays.asList("inner.txt"), names(list));
        // Hidden files are turned on before going up, which shows the next listing is read again
        // from disk.
        prefs.setShowHidden(true);
        shadowOf(activity).clickMenuItem(R.id.menu_navigate_up);
        idle(100);
        // Folder first, then files by name; ".secret" sorts before "a.txt" because '.' comes
        // before 'a'.
        assertEquals(Arrays.asList("sub", ".secret", "a.txt"), names(list));
        shadowOf(activity).clickMenuItem(R.id.menu_navigate_up);
        idle(100);
        // A second up at the start folder leaves the listing unchanged.
        assertEquals(Arrays.asList("sub", ".secret", "a.txt"), names(list));

        // "Up" shows on Files only, the view toggle (folder view, as the gallery shows) on Images and Video only.
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // The tabs are visited out of order, so each check follows a real switch rather than the
        // startup state.
        for (int tab : new int[] {IMAGES_TAB, FILES_TAB, VIDEO_TAB, 1, MUSIC_TAB, 5}) {
            pager.setCurrentItem(tab, false);
            idle(100);
            assertEquals(tab == FILES_TAB, menu.findItem(R.id.menu_navigate_up).isVisible());
            assertEquals(tab == IMAGES_TAB || tab == VIDEO_TAB, menu.findItem(R.id.folder_view).isVisible());
            // While the gallery is showing, the gallery toggle is hidden on every tab.
            assertFalse(menu.findItem(R.id.gallery_view).isVisible());
        }

        // Images in folder view, a bucket opened, back to the gallery with the toggle: the toggle still switches.
        pager.setCurrentItem(IMAGES_TAB, false);
        shadowOf(activity).clickMenuItem(R.id.folder_view);
        // Opens the bucket named Camera from the folder view; no images are inserted in this test.
        activity.onSearchQuery(1, "Camera");
        idle(100);
        // Returns from inside the bucket to the gallery view.
        shadowOf(activity).clickMenuItem(R.id.gallery_view);
        idle(100);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof GalleryFragment);
        // Folder view again must replace the gallery in the same container.
        shadowOf(activity).clickMenuItem(R.id.folder_view);
        idle(100);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof BucketGridFragment);
    }

    @Test
    public void longPressOnAnAppOnlyOpensItsMenuAndOpenWithoutLauncherStartsNothing() throws Exception {
        // A package built by hand and installed into Robolectric's package manager; it declares no
        // activities, so it has no launcher entry.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.notes";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = "Notes";
        // Both source paths point at a real file in storage, for code that reads the APK.
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = file("apps/notes.apk").getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // The app-info cache is filled directly, so the apps tab can list the package.
        AppInfoCacheDb.getInstance(RuntimeEnvironment.getApplication()).cacheAppInfo(info);

        SendActivity activity = Robolectric.buildActivity(SendActivity.class).setup().get();
        // The apps tab keeps its list under the id list, not recycler_view, so the list helper
        // does not apply.
        final RecyclerView apps = (RecyclerView) activity.pagerAdapter.getItem(1).getView().findViewById(R.id.list);
        // Waits for two rows; row 1 is the one long-pressed below.
        waitUntil(() -> apps.getChildCount() == 2);
        // A long press opens the app's menu and picks nothing.
        SearchTest.longPress(apps.getChildAt(1));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_send).getVisibility());
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        // "Open" on an app without a launcher activity starts nothing.
        menu.getListView().performItemClick(null, 0, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The media store, holding the music loader at its 51st album look-up until the test lets it go on. */
    public static class HoldingProvider extends MediaStoreProvider {
        /**
         * held opens when the loader reaches the 51st album query, and release lets that query go
         * on; each needs one countDown.
         */
        final CountDownLatch held = new CountDownLatch(1), release = new CountDownLatch(1);
        /**
         * Counts album lookups; only the 51st one blocks.
         */
        private int albumQueries;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Only album paths are counted; every other query goes straight through.
            if (uri.getPath().endsWith("/albums") && ++albumQueries == 51) {
                held.countDown();
                try {
                    // The ten-second limit keeps a failed test from hanging the run; on timeout
                    // the query goes on anyway.
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            return super.query(uri, projection, selection, args, sort);
        }
    }

    @Test
    public void musicLoaderHandsOnOnlyListsItNoLongerFills() throws Exception {
        // setupContentProvider returns the registered instance, so the test can reach its latches.
        HoldingProvider store = Robolectric.setupContentProvider(HoldingProvider.class, "media");
        // 51 tracks, one past the 50 at which the loader hands a list over, so the held 51st
        // lookup comes after that hand-over.
        for (int i = 0; i < 51; i++) {
            // datetaken i gives each track a different date.
            insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, file("Music/t" + i + ".mp3"), "audio/mpeg", i);
        }
        final List<List<MediaItem>> lists = new ArrayList<>();
        // The callback stores each list object it is given, not a copy, so later changes by the
        // loader would show in lists.
        FileLoaderTask task = new FileLoaderTask(RuntimeEnvironment.getApplication(),
                (code, items, text, more) -> lists.add(items));
        // Starts the load whose album lookups the provider counts and holds.
        task.startTask(2);
        // The loader has passed 50 tracks and waits at the 51st while the screen takes the callback.
        assertTrue(store.held.await(10, TimeUnit.SECONDS));
        // While the loader is blocked, idling delivers the callback for the partial list.
        idle(100);
        store.release.countDown();
        // get waits until the loader finishes, which it can only do once release lets the 51st
        // lookup go on.
        task.get();
        // Runs the final callback posted at the end of the load.
        idle(100);
        // The list handed over at 50 tracks still has 50: the loader did not go on filling it.
        assertEquals(2, lists.size());
        // The first list still has 50, so it was not filled further after the hand-over; the final
        // list of 51 is a different object.
        assertEquals(50, lists.get(0).size());
        assertEquals(51, lists.get(1).size());
    }

    /** No photos or videos: each folder view ends its spinner and says there is nothing. */
    @Test
    public void folderViewsWithoutMediaSayNoData() {
        SendActivity activity = Robolectric.buildActivity(SendActivity.class).setup().get();
        // With no media inserted, switching to folder view makes both folder fragments load empty.
        shadowOf(activity).clickMenuItem(R.id.folder_view);
        idle(100);
        // Both containers are checked, one folder view in each.
        for (int container : new int[] {R.id.fragment_container, R.id.fragment_containerr}) {
            View folders = activity.getSupportFragmentManager().findFragmentById(container).getView();
            assertEquals(View.GONE, folders.findViewById(R.id.progressBar).getVisibility());
            assertEquals(View.VISIBLE, folders.findViewById(R.id.txt_nodata).getVisibility());
        }
    }

    /** The Docs view remade while its scans still run lists each file once. */
    @Test
    public void docsViewRemadeMidScanListsEachFileOnce() throws Exception {
        // The general files collection, which the documents tab scans.
        Uri files = MediaStore.Files.getContentUri("external");
        insert(files, file("Docs/a.txt"), "text/plain", 0);
        insert(files, file("Docs/b.pdf"), "application/pdf", 0);
        insert(files, file("Docs/c.zip"), "application/zip", 0);
        SendActivity activity = Robolectric.buildActivity(SendActivity.class).setup().get();
        // The docs fragment is kept so it can be detached and attached again.
        Fragment docs = activity.pagerAdapter.getItem(5);
        // The adapter is taken before the view is remade, and this same object is counted
        // afterwards.
        RecyclerView.Adapter<?> adapter = list(activity, 5).getAdapter();
        // Run the main looper one task at a time until the first scan (the text file) is in.
        while (adapter.getItemCount() == 0) {
            // An idle looper means the scan is still running on its own thread, so the test sleeps
            // instead of spinning.
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(5);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        // Detach then attach destroys and recreates the fragment's view while the remaining scans
        // are still running.
        manager.beginTransaction().detach(docs).commit();
        // executePendingTransactions makes each step take effect now, not on a later looper pass.
        manager.executePendingTransactions();
        manager.beginTransaction().attach(docs).commit();
        manager.executePendingTransactions();
        // Give any second chain a second and a half to add its copies.
        long until = System.currentTimeMillis() + 1500;
        // Ends early if a fourth item appears; otherwise waits out the 1.5 s.
        waitUntil(() -> adapter.getItemCount() > 3 || System.currentTimeMillis() > until);
        // One row for each inserted file: a.txt, b.pdf and c.zip.
        assertEquals(3, adapter.getItemCount());
        // A long press on a document shows its menu and picks nothing.
        SearchTest.longPress(list(activity, 5).getChildAt(0));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_send).getVisibility());
    }

    /**
     * Creates parent folders as needed and writes the relative path as content; try-with-resources
     * closes the stream even if the write fails.
     */
    private File file(String relative) throws Exception {
        File f = new File(root, relative);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(relative.getBytes());
        }
        return f;
    }

    /**
     * Every row gets path, MIME type and datetaken, with album_id 0.
     */
    private static void insert(android.net.Uri uri, File f, String mimeType, long dateTaken) {
        ContentValues values = new ContentValues();
        values.put("datetaken", dateTaken);
        values.put("_data", f.getPath());
        values.put("mime_type", mimeType);
        values.put("album_id", 0);
        RuntimeEnvironment.getApplication().getContentResolver().insert(uri, values);
    }

    private static RecyclerView list(SendActivity activity, int tab) {
        // The tab's fragment must already have a view, so the activity has to be set up first.
        return (RecyclerView) activity.pagerAdapter.getItem(tab).getView().findViewById(R.id.recycler_view);
    }

    /**
     * Reads only laid-out children, so rows beyond the screen are not included.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.txtFileName)).getText().toString());
        }
        return names;
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the string exactly.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static void idle(long millis) {
        // idleFor moves the main looper's clock forward, running everything due within that time,
        // delayed posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs main-looper work until the background loaders have delivered, at most ten seconds. */
    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Unlike SearchTest.waitFor, this returns quietly on timeout and leaves the assertions
        // that follow to catch a miss.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // The condition is checked after each 50 ms idle, so work that has just been delivered
            // is seen at once.
            idle(50);
            if (condition.call()) return;
            Thread.sleep(20);
        }
    }
}
