/*
 * Launches the details screen from a ReceivedDataActivity host through SharedElementTransitions,
 * for a real file and then for an app. After each launch, started() takes the intent the host
 * recorded and builds a DetailsActivity from it. Each launch must be followed by started() before
 * the next one, since the intents are read in order. Texts are checked against the app's format
 * strings, built with the same values.
 */
package com.cytezo.shareall_pro.activity;

import static com.cytezo.shareall_pro.activity.SearchTest.newFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.app.share.util.Utils;
import com.cytezo.shareall_pro.R;
import com.cytezo.shareall_pro.fmanager.MediaItem;
import com.cytezo.shareall_pro.fmanager.appsbackup.AppInfo;
import com.cytezo.shareall_pro.fmanager.utils.FileUtils;
import com.cytezo.shareall_pro.fmanager.utils.SharedElementTransitions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The details screen of a file and of an app, opened through SharedElementTransitions. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

    /**
     * Used to fill the format strings the same way the details screen does.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** The details screen the launch started, set up. */
    private static DetailsActivity started(Activity host) {
        // Taking the next started intent removes it from the host's record, so each call sees only
        // the latest launch. If nothing was started, this is null and the next line throws.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), intent.getComponent().getClassName());
        // The intent is passed as given, so the extras from the launch reach the details screen.
        return Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
    }

    private static TextView text(Activity activity, int id) {
        return (TextView) activity.findViewById(id);
    }

    @Test
    public void fileAndAppDetails() throws Exception {
        Activity host = Robolectric.setupActivity(ReceivedDataActivity.class);
        // The inflated cell is never attached to the host. It only serves as the shared view the
        // launch needs.
        View cell = LayoutInflater.from(host).inflate(R.layout.search_grid_item, null);
        // The file holds 2048 bytes, and 2048 / 1024 gives "2.00 Kb" in the size line.
        File file = newFile(Utils.getDirectory("Images"), "sunset.jpg", 2048);
        MediaItem item = new MediaItem();
        // 1 is the code FileUtils gives a .png file.
        item.setMediaType(1);
        item.setPath(file.getAbsolutePath());

        // With the name attached, it is the title; the text holds size, path and date.
        SharedElementTransitions.launchFileDetails(host, cell, item, true);
        DetailsActivity details = started(host);
        assertEquals("sunset.jpg", text(details, R.id.txt_title).getText().toString());
        // Size, path and date are separated by blank lines, with one newline at the end. The date
        // goes through FileUtils.formatDate of the file's own lastModified, so the check does not
        // depend on the clock.
        assertEquals(context.getString(R.string.size_s, "2.00 Kb") + "\n\n"
                        + context.getString(R.string.path_s, file.getAbsolutePath()) + "\n\n"
                        + context.getString(R.string.date_s, FileUtils.formatDate(file.lastModified())) + "\n",
                text(details, R.id.txt_details).getText().toString());

        // Without it, the title is hidden and the name leads the text.
        SharedElementTransitions.launchFileDetails(host, cell, item, false);
        details = started(host);
        assertEquals(View.GONE, text(details, R.id.txt_title).getVisibility());
        // Only the start of the text is checked: the name line, then a blank line.
        assertTrue(text(details, R.id.txt_details).getText().toString()
                .startsWith(context.getString(R.string.title_s, "sunset.jpg") + "\n\n"));

        // An app: its name as the title, the size of its APK in the text.
        File apk = newFile(Utils.getDirectory("Apps"), "tool.apk", 100);
        // The app's own package name is used, which Robolectric's package manager knows.
        AppInfo app = new AppInfo(context.getPackageName());
        app.setAppName("Handy Tool");
        app.setPath(apk.getAbsolutePath());
        SharedElementTransitions.launchAppDetails(host, cell, app);
        details = started(host);
        assertEquals("Handy Tool", text(details, R.id.txt_title).getText().toString());
        // 100 is below 1024, so the size stays in bytes.
        assertTrue(text(details, R.id.txt_details).getText().toString()
                .startsWith(context.getString(R.string.size_s, "100 Bytes")));
    }
}
