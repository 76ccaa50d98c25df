/*
 * Covers searching by name from SendActivity into SearchActivityNew under Robolectric. A test
 * MediaStoreProvider is registered under the media authority, so the rows addMedia inserts are
 * what the search queries find. Each test writes small files to external storage, registers them,
 * and starts the search with SearchManager.QUERY in the intent. It then idles the main looper
 * until the background search posts its adapter. The static helpers waitFor, layout, newFile and
 * longPress are also used by the other activity tests, and KeepingProvider records cursors so one
 * test can check they were closed.
 */
package com.cytezo.shareall_pro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.TextView;

import com.cytezo.shareall_pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import mediastore.MediaStoreProvider;

/** Searching files by name from SendActivity, picking results and sending them. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Application context, used for string resources and the content resolver.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Runs main-looper work until the condition holds (background tasks post their results there). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // A ten-second limit: the assertion below fails the test instead of looping forever when
        // the condition never becomes true.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Robolectric runs queued main-looper work only when asked to, so idling here is what
            // delivers posted results.
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep gives the background thread time to progress between idles.
            Thread.sleep(10);
        }
        // A final idle runs anything queued along with the result that met the condition.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the list out at a phone size so its rows exist as child views. */
    static void layout(RecyclerView list) {
        // EXACTLY specs fix the list at 1080 by 1920 pixels, so the same rows are laid out on
        // every run.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    static File newFile(File dir, String name, int size) throws Exception {
        // Creates any missing folders; an existing file of the same name is overwritten.
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        // The content is size zero bytes; only the name, place and length matter to the screens.
        out.write(new byte[size]);
        out.close();
        return file;
    }

    private void addMedia(String kind, File file, String mime) {
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("mime_type", mime);
        context.getContentResolver().insert(Uri.parse("content://media/external/" + kind + "/media"), values);
    }

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    @Test
    public void searchListsMatchesByGroupAndSendsPicked() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // Two names contain "beach" and one does not, so the search must filter by name across
        // media kinds.
        File photo = newFile(new File(root, "DCIM"), "beach_party.jpg", 10);
        File song = newFile(new File(root, "Music"), "beach_song.mp3", 10);
        addMedia("images", photo, "image/jpeg");
        addMedia("audio", song, "audio/mpeg");
        addMedia("images", newFile(new File(root, "DCIM"), "mountain.jpg", 10), "image/jpeg");

        // SendActivity: a blank query asks for text, a real one opens the search screen.
        ActivityController<SendActivity> send = Robolectric.buildActivity(SendActivity.class).setup();
        // Delivered through the running activity's onNewIntent; a query of only spaces counts as
        // blank.
        send.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "  "));
        assertEquals(context.getString(R.string.enter_text), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(send.get()).getNextStartedActivity());
        send.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "beach"));
        Intent searchIntent = shadowOf(send.get()).getNextStartedActivity();
        // The search screen is identified by class name in the started intent.
        assertEquals(SearchActivityNew.class.getName(), searchIntent.getComponent().getClassName());

        // Built from the exact intent SendActivity started, so it gets the query SendActivity
        // passed on.
        final SearchActivityNew search = Robolectric.buildActivity(SearchActivityNew.class, searchIntent).setup().get();
        waitFor(() -> search.getAdapter() != null);
        RecyclerView list = (RecyclerView) search.findViewById(R.id.list);
        layout(list);
        // Photos group with the photo, then Music with the song; the other photo is not there.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(context.getString(R.string.file_count, context.getString(R.string.file_type_photo), 1),
                ((TextView) list.getChildAt(0).findViewById(R.id.header)).getText().toString());
        assertEquals(context.getString(R.string.file_count, context.getString(R.string.file_type_music), 1),
                ((TextView) list.getChildAt(2).findViewById(R.id.header)).getText().toString());
        // The displayed name is shown without its extension.
        assertEquals("beach_song", ((TextView) list.getChildAt(3).findViewById(R.id.txt_medianame)).getText().toString());

        // The query is kept as a recent suggestion (saved on a background thread).
        waitFor(() -> {
            // The suggestion may be written after the search finishes, so the lookup is retried
            // inside waitFor and each cursor is closed before the next try.
            Cursor c = context.getContentResolver().query(
                    Uri.parse("content://com.cytezo.shareall_pro.MySuggestionProvider/suggestions"),
                    null, "query = ?", new String[]{"beach"}, null);
            boolean found = c.getCount() == 1;
            c.close();
            return found;
        });

        // Tapping selects (tick and send bar show); Back first only clears the selection.
        View sendBar = search.findViewById(R.id.ll_send);
        // Row 1 is the photo under the first header; its tick view is taken before the click so
        // its visibility can be read afterwards.
        View tick = list.getChildAt(1).findViewById(R.id.checkTextViewFromMediaChooserGridItemRowView);
        list.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, tick.getVisibility());
        assertEquals(View.VISIBLE, sendBar.getVisibility());
        // The button label counts the current selection.
        assertEquals("Send (1)", ((Button) search.findViewById(R.id.btn_send)).getText().toString());
        search.onBackPressed();
        assertEquals(View.GONE, sendBar.getVisibility());
        // Still open, so that Back press went only to clearing the selection.
        assertFalse(search.isFinishing());
        // Lays the list out again after clearing, so the rows reflect the cleared state before the
        // next clicks.
        layout(list);

        // Pick photo and song, then Send hands exactly those to SenderDeviceActivity.
        list.getChildAt(1).performClick();
        // Row 3 is the song; photo is picked first, then song, matching the order expected below.
        list.getChildAt(3).performClick();
        search.findViewById(R.id.btn_send).performClick();
        Intent sent = shadowOf(search).getNextStartedActivity();
        assertEquals("com.app.share.activity.SenderDeviceActivity", sent.getComponent().getClassName());
        List<File> files = new ArrayList<>();
        files.add(photo);
        files.add(song);
        // List equality compares element by element, so the extra must hold the same files in the
        // same order.
        assertEquals(files, sent.getSerializableExtra("files_list"));
        assertTrue(search.isFinishing());
    }

    @Test
    public void searchWithoutMatchesShowsNoData() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // Only a file that does not match exists, so "zebra" finds nothing.
        addMedia("images", newFile(new File(root, "DCIM"), "mountain.jpg", 10), "image/jpeg");
        final SearchActivityNew search = Robolectric.buildActivity(SearchActivityNew.class,
                new Intent(context, SearchActivityNew.class).putExtra(SearchManager.QUERY, "zebra")).setup().get();
        // The toast is the only sign that the search has ended, since the adapter stays null when
        // nothing matches.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(context.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
        assertNull(search.getAdapter());
    }

    /** The media store, keeping each cursor it hands out so a test can see that all get closed. */
    public static class KeepingProvider extends MediaStoreProvider {
        /**
         * A Vector because queries can run on loader threads while the test thread reads. It is
         * static so the test can reach it without a provider instance, and the test that uses it
         * clears it first.
         */
        static final List<Cursor> cursors = new Vector<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Each cursor is recorded before it is returned, so any the activity leaves open stay
            // visible to the test.
            Cursor cursor = super.query(uri, projection, selection, args, sort);
            cursors.add(cursor);
            return cursor;
        }
    }

    /** Presses the view past the long-press timeout, then lifts the finger. */
    static void longPress(View view) {
        // Down and up take the current uptime, matching the looper clock that the long-press timer
        // runs on.
        long now = SystemClock.uptimeMillis();
        // The down event at (1, 1) inside the view starts the press and schedules the long-press
        // check.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Moving the looper clock 200 ms past the timeout fires the pending long-press callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        now = SystemClock.uptimeMillis();
        // The up event ends the gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void searchClosesItsCursorsAndLongPressOnlyOpensOptions() throws Exception {
        // The list is static and would otherwise still hold cursors from an earlier run.
        KeepingProvider.cursors.clear();
        // Replaces the provider registered in setUp for this test only.
        Robolectric.setupContentProvider(KeepingProvider.class, "media");
        addMedia("images", newFile(new File(Environment.getExternalStorageDirectory(), "DCIM"), "beach.jpg", 10), "image/jpeg");
        final SearchActivityNew search = Robolectric.buildActivity(SearchActivityNew.class,
                new Intent(context, SearchActivityNew.class).putExtra(SearchManager.QUERY, "beach")).setup().get();
        waitFor(() -> search.getAdapter() != null);
        // Every media query of the search (photos, videos, music, each document kind) is closed.
        assertTrue(KeepingProvider.cursors.size() > 10);
        for (Cursor cursor : KeepingProvider.cursors) {
            assertTrue(cursor.isClosed());
        }

        // A long press on the photo shows its options and selects nothing.
        RecyclerView list = (RecyclerView) search.findViewById(R.id.list);
        layout(list);
        // Row 1 is the photo, under the Photos header.
        longPress(list.getChildAt(1));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, search.findViewById(R.id.ll_send).getVisibility());
    }
}
