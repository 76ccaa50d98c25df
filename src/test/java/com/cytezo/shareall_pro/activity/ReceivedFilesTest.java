/*
 * Checks the received-files screens under Robolectric. Files are written into the per-kind
 * directories from Utils.getDirectory, and ReceivedDataActivity then shows a count for each kind
 * on its buttons. A tap starts ReceivedFilesActivityNew from an intent that the test captures and
 * builds into a real activity. That activity groups files by day and offers share and delete from
 * a long-press dialog. Its result, a media type and a count removed, is passed back by hand with
 * receiveResult so the buttons can be checked again.
 */
package com.cytezo.shareall_pro.activity;

import static com.cytezo.shareall_pro.activity.SearchTest.layout;
import static com.cytezo.shareall_pro.activity.SearchTest.newFile;
import static com.cytezo.shareall_pro.activity.SearchTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.app.share.util.Utils;
import com.cytezo.shareall_pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Received files counted per kind, listed by day, deleted with the count following. */
@RunWith(RobolectricTestRunner.class)
public class ReceivedFilesTest {

    /**
     * Robolectric's application, used to resolve string resources so expected labels follow
     * whatever the resources say.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a label the way the screens are expected to: the file_count format with the kind's
     * name and a count. For example, file_type_photo with 3 gives the photo label checked right
     * after setup.
     */
    private String label(int type, int count) {
        return context.getString(R.string.file_count, context.getString(type), count);
    }

    /**
     * The id must name a TextView or a subclass such as Button in that activity, or the cast
     * fails.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void countsGroupsByDayAndDeletes() throws Exception {
        // Empties every kind's directory first so counts are exact; a file left by an earlier test
        // in the same storage would shift every assertion.
        for (String kind : new String[]{"Apps", "Images", "Audios", "Videos", "Documents", "Other"}) {
            for (File old : Utils.getDirectory(kind).listFiles()) old.delete();
        }
        File images = Utils.getDirectory("Images");
        newFile(images, "a.jpg", 10);
        newFile(images, "b.jpg", 10);
        // c.jpg is backdated so the list gets a second day group.
        File old = newFile(images, "c.jpg", 10);
        // 3 days × 24 h × 3600 s × 1000 ms = 259,200,000 ms before now; the 3L keeps the product
        // in long arithmetic.
        long threeDaysAgo = System.currentTimeMillis() - 3L * 24 * 3600 * 1000;
        old.setLastModified(threeDaysAgo);
        // One file under Other, used at the end to show that Other is counted apart from
        // Documents.
        newFile(Utils.getDirectory("Other"), "x.bin", 10);

        // setupActivity runs create, start and resume, so the counts are on the buttons when it
        // returns.
        ReceivedDataActivity data = Robolectric.setupActivity(ReceivedDataActivity.class);
        // All three Images files count, the backdated one included, so the photo button reads 3.
        assertEquals(label(R.string.file_type_photo, 3), text(data, R.id.btn_image));

        // No videos: a toast, no list screen.
        data.findViewById(R.id.btn_video).performClick();
        assertEquals(context.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(data).getNextStartedActivity());

        data.findViewById(R.id.btn_image).performClick();
        // The captured intent is kept because receiveResult later needs the same intent to match
        // the request.
        Intent listIntent = shadowOf(data).getNextStartedActivity();
        // Building from the captured intent gives the list screen exactly the extras
        // ReceivedDataActivity put there.
        final ReceivedFilesActivityNew files = Robolectric.buildActivity(ReceivedFilesActivityNew.class, listIntent)
                .setup().get();
        // The adapter is set after a background load; waitFor idles the main looper until it
        // appears.
        waitFor(() -> files.getAdapter() != null);
        RecyclerView list = (RecyclerView) files.findViewById(R.id.list);
        // Without a measured layout the RecyclerView has no child rows, and getChildAt would
        // return null.
        layout(list);
        // Newest day first: today with two files, then three days ago with one.
        SimpleDateFormat day = new SimpleDateFormat("EEEE  MMM dd, yyyy");
        // Five rows: today's header with a.jpg and b.jpg, then the older header with c.jpg.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(day.format(new Date()) + "  (2)",
                ((TextView) list.getChildAt(0).findViewById(R.id.header)).getText().toString());
        // Row 3 is the second header, so row 4 below is c.jpg, the backdated file.
        assertEquals(day.format(new Date(threeDaysAgo)) + "  (1)",
                ((TextView) list.getChildAt(3).findViewById(R.id.header)).getText().toString());

        // Long press the old file, Share: the chooser's intent carries the file as its stream.
        list.getChildAt(4).performLongClick();
        // The long press opens an AlertDialog whose list holds the file's options; position 0 is
        // Share.
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // performItemClick wants a row view, so one is made from the dialog's adapter for position
        // 0.
        options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0);
        // The started activity is a chooser, so the share intent itself sits in its EXTRA_INTENT.
        Intent share = shadowOf(files).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(old), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Long press the old file, Delete: gone from disk and list, the title counts one less.
        list.getChildAt(4).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        options = dialog.getListView();
        // Position 2 in the same options list is Delete.
        options.performItemClick(options.getAdapter().getView(2, null, options), 2, 2);
        assertFalse(old.exists());
        // Lays the list out again so the removed rows are gone before counting.
        layout(list);
        // The old day's only file goes together with its header: 5 − 2 = 3 rows.
        assertEquals(3, list.getAdapter().getItemCount());
        // The title follows the remaining photos: 3 − 1 = 2.
        assertEquals(label(R.string.file_type_photo, 2), files.getTitle().toString());

        // Back returns the deleted count; the photo button drops by one, the others stay.
        files.onBackPressed();
        // Robolectric does not pass results between activities by itself, so the list's result
        // code and intent are handed over explicitly.
        shadowOf(data).receiveResult(listIntent, shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());
        assertEquals(label(R.string.file_type_photo, 2), text(data, R.id.btn_image));
        // A second visit starts from what is left, and its deletion counts from there too.
        data.findViewById(R.id.btn_image).performClick();
        Intent again = shadowOf(data).getNextStartedActivity();
        // fileCount carries the remaining count, 2, into the second list screen.
        assertEquals(2, again.getIntExtra("fileCount", 0));
        // The result is made by hand with mediaType 1 and count 1; the photo button then expects 2
        // − 1 = 1.
        shadowOf(data).receiveResult(again, Activity.RESULT_OK, new Intent().putExtra("mediaType", 1).putExtra("count", 1));
        assertEquals(label(R.string.file_type_photo, 1), text(data, R.id.btn_image));

        // Other files go as their own kind, so a deletion there lowers Other, not Documents.
        data.findViewById(R.id.btn_other).performClick();
        // The faked result reuses the mediaType from the Other intent, so the test does not depend
        // on which number Other uses.
        Intent otherIntent = shadowOf(data).getNextStartedActivity();
        shadowOf(data).receiveResult(otherIntent, Activity.RESULT_OK, new Intent()
                .putExtra("mediaType", otherIntent.getIntExtra("mediaType", -1)).putExtra("count", 1));
        // Other held only x.bin, so it falls to 0; Documents was 0 from the start and must still
        // be 0.
        assertEquals(label(R.string.file_type_other, 0), text(data, R.id.btn_other));
        assertEquals(label(R.string.file_type_file, 0), text(data, R.id.btn_doc));
        // Other is empty now: a toast, no list screen.
        data.findViewById(R.id.btn_other).performClick();
        assertNull(shadowOf(data).getNextStartedActivity());
    }
}
