/*
 * Gives the landing screens one set of button handlers. A subclass sets its layout first, then
 * calls bindActions with the shown file's path. From then on every handler and the detail dialog
 * work on the file field. The layout must hold all four button ids, because bindActions looks each
 * one up and binds it.
 */
package app.pnd.mediatracker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cytezo.shareall_pro.fmanager.utils.FileUtils;

import java.io.File;

/**
 * Common part of the screens a media notification opens: the open, share, delete and details
 * buttons, all acting on the file the screen shows.
 */
abstract class MediaLanding extends Activity
{
    /**
     * Set by bindActions and null until then, so the handlers and showDetails depend on
     * bindActions having run.
     */
    File file;

    /**
     * Binds the buttons of the layout to the given file. Delete removes the file and closes the
     * screen.
     */
    void bindActions(String path)
    {
        file = new File(path);
        findViewById(ViewIds.btn_play).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view)
            {
                FileUtils.openFile(MediaLanding.this, file.getPath(), null);
            }
        });
        findViewById(ViewIds.share).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view)
            {
                // The MIME type is taken from the file itself, the file goes as a file Uri in
                // EXTRA_STREAM, and the chooser lets the user pick the target app.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType(FileUtils.getMimeType(file));
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_using)));
            }
        });
        findViewById(ViewIds.delete).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view)
            {
                file.delete();
                // The screen closes right after the delete because there is nothing left to show.
                finish();
            }
        });
        findViewById(ViewIds.details).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view)
            {
                showDetails();
            }
        });
    }

    /**
     * Shows title, path, size and last-modified time of the file in the detail dialog.
     */
    void showDetails()
    {
        // A new dialog is built on every tap, so the size and time are read from the file at that
        // moment.
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutIds.detail_dialog);
        ((TextView)dialog.findViewById(ViewIds.tv_title)).setText(file.getName());
        ((TextView)dialog.findViewById(ViewIds.tv_path)).setText(file.getPath());
        ((TextView)dialog.findViewById(ViewIds.tv_fileSize)).setText(FileUtils.formatSize(file.length()));
        ((TextView)dialog.findViewById(ViewIds.tv_time)).setText(FileUtils.formatDate(file.lastModified()));
        dialog.show();
    }
}
