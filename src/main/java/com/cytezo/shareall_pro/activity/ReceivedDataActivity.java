/*
 * Counts the entries in six received-file directories when the screen is created, shows each count
 * on its own button, and opens a list screen for a non-empty category. onClick packs the
 * category's count, label, a numeric media type, the directory name and the button's current text
 * into an intent started with request code 101. onActivityResult reads back the media type and the
 * number deleted, then lowers the matching stored count and button text. The media type numbers
 * must pair the same way in both methods, since they are the only link from a result to a button.
 * Counts are read from disk only once, in onCreate.
 */
package com.cytezo.shareall_pro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.app.share.activity.BaseActivity;
import com.app.share.util.Utils;
import com.cytezo.shareall_pro.R;

import java.io.File;

/**
 * Shows how many received files are stored in each category.
 */
public class ReceivedDataActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each count is set in onCreate and lowered by the files deleted on each visit to its list. A
     * count of 0 makes the matching button show a toast instead of opening the list.
     */
    private Button btnApps;
    private Button btnImage;
    private Button btnAudio;
    private Button btnVideo;
    private Button btnDoc;
    private Button btnOther;
    private int appCount = 0;
    private int imageCount = 0;
    private int audioCount = 0;
    private int videoCount = 0;
    private int docCount = 0;
    private int otherCount = 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_received_data);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        btnApps = (Button) findViewById(R.id.btn_apps);
        btnImage = (Button) findViewById(R.id.btn_image);
        btnAudio = (Button) findViewById(R.id.btn_audio);
        btnVideo = (Button) findViewById(R.id.btn_video);
        btnDoc = (Button) findViewById(R.id.btn_doc);
        btnOther = (Button) findViewById(R.id.btn_other);
        File dirApp = Utils.getDirectory("Apps");
        // File.list() returns null when the path is not a directory or cannot be read, so both
        // checks leave the count at 0 in those cases. A click on that button then shows the
        // no-data toast. The count covers every entry list() returns, subdirectories included, not
        // just regular files.
        if (dirApp.isDirectory() && dirApp.list() != null) {
            appCount = dirApp.list().length;
        }
        File dirImage = Utils.getDirectory("Images");
        if (dirImage.isDirectory() && dirImage.list() != null) {
            imageCount = dirImage.list().length;
        }
        File dirAudio = Utils.getDirectory("Audios");
        if (dirAudio.isDirectory() && dirAudio.list() != null) {
            audioCount = dirAudio.list().length;
        }
        File dirVideo = Utils.getDirectory("Videos");
        if (dirVideo.isDirectory() && dirVideo.list() != null) {
            videoCount = dirVideo.list().length;
        }
        File dirDoc = Utils.getDirectory("Documents");
        if (dirDoc.isDirectory() && dirDoc.list() != null) {
            docCount = dirDoc.list().length;
        }
        File dirOther = Utils.getDirectory("Other");
        if (dirOther.isDirectory() && dirOther.list() != null) {
            otherCount = dirOther.list().length;
        }
        // Each label fills the file_count format with the category name and its count. The same
        // format is reused in onActivityResult and in the list screen's title, so a change to its
        // arguments must be made in all three places.
        btnApps.setText(getString(R.string.file_count, getString(R.string.file_type_app), appCount));
        btnImage.setText(getString(R.string.file_count, getString(R.string.file_type_photo), imageCount));
        btnAudio.setText(getString(R.string.file_count, getString(R.string.file_type_music), audioCount));
        btnVideo.setText(getString(R.string.file_count, getString(R.string.file_type_video), videoCount));
        btnDoc.setText(getString(R.string.file_count, getString(R.string.file_type_file), docCount));
        btnOther.setText(getString(R.string.file_count, getString(R.string.file_type_other), otherCount));
        // All six buttons share this activity as their listener, and onClick tells them apart by
        // view id.
        btnApps.setOnClickListener(this);
        btnImage.setOnClickListener(this);
        btnAudio.setOnClickListener(this);
        btnVideo.setOnClickListener(this);
        btnDoc.setOnClickListener(this);
        btnOther.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes this screen. The item is still passed on to the superclass
        // afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // -1 means no category matched the clicked view. The launch at the end is skipped in that
        // case.
        int mediaType = -1;
        String mediaDir = null;
        String header = null;
        String fileType = null;
        int fileCount = 0;
        switch (view.getId()) {
            case R.id.btn_apps:
                // A zero count stops here with a toast, so the list screen is never opened for an
                // empty category.
                if (appCount == 0) {
                    showToastRes(R.string.no_data);
                    return;
                } else {
                    fileCount = appCount;
                    fileType = getString(R.string.file_type_app);
                    // The list screen sends this number back unchanged in its result, and
                    // onActivityResult uses it to pick which count to lower.
                    mediaType = 4;
                    mediaDir = "Apps";
                    // The header is taken from the button's current text, so it already reflects
                    // any earlier deletions.
                    header = btnApps.getText().toString();
                }
                break;
            case R.id.btn_image:
                if (imageCount == 0) {
                    showToastRes(R.string.no_data);
                    return;
                } else {
                    fileCount = imageCount;
                    fileType = getString(R.string.file_type_photo);
                    mediaType = 1;
                    mediaDir = "Images";
                    header = btnImage.getText().toString();
                }
                break;
            case R.id.btn_audio:
                if (audioCount == 0) {
                    showToastRes(R.string.no_data);
                    return;
                } else {
                    fileCount = audioCount;
                    fileType = getString(R.string.file_type_music);
                    mediaType = 3;
                    mediaDir = "Audios";
                    header = btnAudio.getText().toString();
                }
                break;
            case R.id.btn_video:
                if (videoCount == 0) {
                    showToastRes(R.string.no_data);
                    return;
                } else {
                    fileCount = videoCount;
                    fileType = getString(R.string.file_type_video);
                    mediaType = 2;
                    mediaDir = "Videos";
                    header = btnVideo.getText().toString();
                }
                break;
            case R.id.btn_doc:
                if (docCount == 0) {
                    showToastRes(R.string.no_data);
                    return;
                } else {
                    fileCount = docCount;
                    fileType = getString(R.string.file_type_file);
                    mediaType = 11;
                    mediaDir = "Documents";
                    header = btnDoc.getText().toString();
                }
                break;

            case R.id.btn_other:
                if (otherCount == 0) {
                    showToastRes(R.string.no_data);
                    return;
                } else {
                    fileCount = otherCount;
                    fileType = getString(R.string.file_type_other);
                    mediaType = 14;
                    mediaDir = "Other";
                    header = btnOther.getText().toString();
                }
                break;

        }
        if (mediaType != -1) {
            // Request code 101 is the value onActivityResult matches. The list screen reads
            // fileCount and fileType to build its title and mediaType and mediaDirectory to pick
            // what to scan.
            startActivityForResult(new Intent(this, ReceivedFilesActivityNew.class)
                    .putExtra("fileCount", fileCount)
                    .putExtra("fileType", fileType)
                    .putExtra("mediaType", mediaType)
                    .putExtra("header", header)
                    .putExtra("mediaDirectory", mediaDir), 101);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 101 is handled, and only a RESULT_OK reply changes a count. Any other
        // result code leaves every count as it was.
        switch (requestCode) {
            case 101:
                if (resultCode == RESULT_OK) {
                    // The defaults are harmless: a media type of 0 matches no branch, and a count
                    // of 0 subtracts nothing.
                    int mediaType = data.getIntExtra("mediaType", 0);
                    int count = data.getIntExtra("count", 0);
                    // count is the number deleted during that one visit, subtracted from the
                    // stored total. For example, 12 photos with 3 deleted shows 9, and 2 more
                    // deleted on a later visit shows 7.
                    if (mediaType == 4) {
                        btnApps.setText(getString(R.string.file_count, getString(R.string.file_type_app), appCount -= count));
                    } else if (mediaType == 1) {
                        btnImage.setText(getString(R.string.file_count, getString(R.string.file_type_photo), imageCount -= count));
                    } else if (mediaType == 3) {
                        btnAudio.setText(getString(R.string.file_count, getString(R.string.file_type_music), audioCount -= count));
                    } else if (mediaType == 2) {
                        btnVideo.setText(getString(R.string.file_count, getString(R.string.file_type_video), videoCount -= count));
                    } else if (mediaType == 11) {
                        btnDoc.setText(getString(R.string.file_count, getString(R.string.file_type_file), docCount -= count));
                    } else if (mediaType == 14) {
                        btnOther.setText(getString(R.string.file_count, getString(R.string.file_type_other), otherCount -= count));
                    }
                }
                break;

        }

    }
}
