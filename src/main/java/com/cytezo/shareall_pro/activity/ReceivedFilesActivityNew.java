/*
 * Lists the files of one received category in a three-column grid of groups and lets the user
 * open, share, inspect or delete each file, then reports how many were deleted. onCreate runs
 * initViews, which reads mediaType and mediaDirectory from the launching intent, and then
 * loadFiles, which starts a FileLoaderTask. Its onGroupScanned callback builds a MediaGridAdapter
 * over the grouped lists and wires the tap and long-press handlers. A deletion changes those same
 * lists in place, raises deletedCount and shrinks the title. onBackPressed returns that count and
 * the media type with RESULT_OK.
 */
package com.cytezo.shareall_pro.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.app.share.activity.BaseActivity;
import com.app.share.activity.SenderDeviceActivity;
import com.cytezo.shareall_pro.R;
import com.cytezo.shareall_pro.fmanager.FileLoaderTask;
import com.cytezo.shareall_pro.fmanager.GroupScanListener;
import com.cytezo.shareall_pro.fmanager.MediaItem;
import com.cytezo.shareall_pro.fmanager.adapters.GridItemClickListener;
import com.cytezo.shareall_pro.fmanager.adapters.GridItemLongClickListener;
import com.cytezo.shareall_pro.fmanager.adapters.MediaGridAdapter;
import com.cytezo.shareall_pro.fmanager.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReceivedFilesActivityNew extends BaseActivity implements View.OnClickListener {
    RecyclerView recyclerView;
    MediaGridAdapter adapter;
    private LinearLayout sendLayout;
    private Button sendButton;
    private Button cancelButton;
    /**
     * Files picked for sending. The send button passes the whole list to SenderDeviceActivity, and
     * the cancel button empties it.
     */
    private ArrayList<File> selectedFiles = new ArrayList<>();

    private FileLoaderTask fileLoadTask;
    private int mediaType = -1;
    private String mediaDirectory = null;
    /**
     * The number of files deleted on this visit, starting at 0 for each instance. It is returned
     * as the count extra so the caller can subtract it from its stored total.
     */
    int deletedCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        loadFiles();
    }

    @Override
    public void onBackPressed() {

        // The result is built here because both the back key and the Up arrow end up in this
        // method. It must be set before super.onBackPressed() finishes the activity.
        Intent intent = new Intent();
        intent.putExtra("count", deletedCount);
        intent.putExtra("mediaType", mediaType);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    private void initViews() {
        setContentView(R.layout.activity_search);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // -1 is the default when the caller sent no media type, and that case closes the screen.
        mediaType = getIntent().getIntExtra("mediaType", -1);
        mediaDirectory = getIntent().getStringExtra("mediaDirectory");
        // The title starts from the caller's count and is rebuilt after each deletion as fileCount
        // minus deletedCount. For example, 12 files with 2 deleted gives a title with 10.
        setTitle(getString(R.string.file_count, getIntent().getStringExtra("fileType"), getIntent().getIntExtra("fileCount", 0)));
        // finish() only asks for the screen to close. The rest of initViews and then loadFiles
        // still run afterwards.
        if (mediaType == -1) {
            finish();
        }
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        sendButton = (Button) findViewById(R.id.btn_send);
        sendLayout = (LinearLayout) findViewById(R.id.ll_send);

        sendButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Returns null until the scan callback has built the adapter.
     */
    public MediaGridAdapter getAdapter() {
        return adapter;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up is routed through onBackPressed so that the deletion count is still returned
                // to the caller.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadFiles() {
        showProgressDialog();
        recyclerView = (RecyclerView) findViewById(R.id.list);
        // The layout manager stays local here and is handed to the adapter later, in the scan
        // callback, once the groups are known.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(gridLayoutManager);
        }
        showProgressDialog();
        // A new scan starts only if there has been none or the previous one has finished, so two
        // loads never run at once.
        if (fileLoadTask == null || fileLoadTask.getStatus() == AsyncTask.Status.FINISHED) {
            fileLoadTask = new FileLoaderTask(this,
                    new GroupScanListener() {
                        @Override
                        public void onMediaScanned(int assetType, List<MediaItem> fileList, String groupName, List<MediaItem> mListAll) {

                        }

                        @Override
                        public void onGroupScanned(int assetType, final List<String> allGroupNames, final List<List<MediaItem>> allGroups) {
                            // The dialog is dismissed before the empty check, so it closes whether
                            // or not any groups came back.
                            dismissProgressDialog();
                            // With no groups the grid is left without an adapter, and getAdapter
                            // keeps returning null.
                            if (allGroups == null || allGroups.size() == 0) {
                                showToastRes(R.string.no_data);
                                return;
                            }
                            adapter = new MediaGridAdapter(ReceivedFilesActivityNew.this, allGroupNames, allGroups);
                            adapter.setClickListener(new GridItemClickListener() {
                                @Override
                                public void onItemClick(View view, int sectionPosition, int childPosition, int mode, long doubleClickTime) {
                                    // Both indexes point into allGroups, the same lists the
                                    // adapter was given, so a tap resolves to the file shown at
                                    // that position.
                                    MediaItem f = allGroups.get(sectionPosition).get(childPosition);
                                    FileUtils.openFile(ReceivedFilesActivityNew.this, f.getPath(), f.getMimeType());
                                }
                            });
                            adapter.setLongClickListener(new GridItemLongClickListener() {
                                @Override
                                public void onItemLongClick(View view, final int sectionPosition, final int childPosition, final int section, long id) {
                                    final MediaItem f = allGroups.get(sectionPosition).get(childPosition);
                                    AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(ReceivedFilesActivityNew.this);
                                    // The order of these items fixes the value of which: 0 shares,
                                    // 1 shows details, and any other value deletes.
                                    mDialogBuilder.setItems(new CharSequence[]{
                                            getString(R.string.option_share),
                                            getString(R.string.option_details),
                                            getString(R.string.option_delete)
                                    }, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int which) {
                                            dialogInterface.dismiss();
                                            if (which == 0) {
                                                shareFile(f);
                                            } else if (which == 1) {
                                                showDetails(f);
                                            } else {
                                                File file = new File(f.getPath());

                                                // The list, the adapter, the count and the title
                                                // change only when delete() returns true. A failed
                                                // delete leaves everything as it was, with no
                                                // message.
                                                if (file.delete()) {
                                                    // The file is removed by object from the group list
                                                    // that the adapter shares, and updateSections is
                                                    // then given the section position that was
                                                    // long-pressed.
                                                    allGroups.get(sectionPosition).remove(f);
                                                    adapter.updateSections(allGroups, section);
                                                    // A day left empty loses its header too, the
                                                    // position just before its only file.
                                                    if (allGroups.get(sectionPosition).isEmpty()) {
                                                        adapter.notifyItemRemoved(section - 1);
                                                    }
                                                    deletedCount++;
                                                    setTitle(getString(R.string.file_count, getIntent().getStringExtra("fileType"), getIntent().getIntExtra("fileCount", 0) - deletedCount));
                                                }
                                            }
                                        }
                                    });
                                    mDialogBuilder.show();
                                }
                            });
                            adapter.attachLayoutManager(gridLayoutManager);
                            recyclerView.setAdapter(adapter);

                        }

                    }, mediaType, mediaDirectory);
            // The media type reaches the task twice: through its constructor and as the second
            // execute argument.
            fileLoadTask.execute(1003, mediaType);
        }
    }

    private void shareFile(MediaItem f) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType(f.getMimeType());
        // The stream extra is a file: URI built straight from the item's path. The reply from the
        // chooser is not handled in this class.
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(f.getPath())));
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Files to Share");
        startActivityForResult(Intent.createChooser(shareIntent, getString(R.string.share_using)), 101);
    }

    private void showDetails(MediaItem f) {
        StringBuilder builder = new StringBuilder();
        File file = new File(f.getPath());
        String fileName = file.getName();
        // The dialog body lists the size, the full path and the last-modified date, each separated
        // by blank lines, under the file name as title.
        builder.append(getString(R.string.size_s, FileUtils.getFormattedSize(file)))
                .append("\n\n");

        builder.append(getString(R.string.path_s, f.getPath()))
                .append("\n\n");
        builder.append(getString(R.string.date_s, FileUtils.formatDate(file.lastModified())))
                .append("\n");
        new AlertDialog.Builder(this)
                .setTitle(fileName)
                .setMessage(builder)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }


    /**
     * contains() relies on File.equals, which compares path names. A file is only found if its
     * path is written exactly as it was when added.
     */
    public boolean isSelected(File file) {
        return selectedFiles.contains(file);
    }


    public boolean isSelectedPath(String file) {
        return isSelected(new File(file));
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            clearSelection();
        } else if (v == sendButton) {
            // An empty selection shows a snackbar and keeps the screen open.
            if (selectedFiles.size() == 0) {
                Snackbar.make(v, "Please add files to send.", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            } else {
                Intent intent = new Intent(this, SenderDeviceActivity.class);
                // The ArrayList is sent as a Serializable extra. The finish() that follows sets no
                // result, so the caller receives RESULT_CANCELED.
                intent.putExtra("files_list", selectedFiles);
                startActivity(intent);
                finish();
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A scan still running would otherwise report to this destroyed screen.
        if (fileLoadTask != null) fileLoadTask.cancel(true);
    }

    /**
     * Empties the selection and hides the send bar. The grid itself is left unchanged.
     */
    private void clearSelection() {

        selectedFiles.clear();
        sendLayout.setVisibility(View.GONE);

    }
}
