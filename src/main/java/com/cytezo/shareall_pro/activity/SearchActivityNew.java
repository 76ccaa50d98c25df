/*
 * Runs a storage search for the query carried by the launching intent, shows the grouped results
 * in a three-column grid, and lets the user build a set of files to hand to the sending screen.
 * onCreate passes the query to startSearch, which inflates the layout through initViews and then
 * starts a FileLoaderTask whose listener builds the grid adapter once results arrive. Taps toggle
 * files in selectedFiles, and that list drives the send bar's label and visibility; long taps
 * offer open or details. Back, cancel and send act on that selection, and onDestroy cancels a task
 * that is still running.
 */
package com.cytezo.shareall_pro.activity;

import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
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
import java.util.Locale;

/**
 * Searches the storage for files matching a query and lets the user pick files to send.
 */
public class SearchActivityNew extends BaseActivity implements View.OnClickListener {
    /**
     * Kept so startSearch starts a new task only when none is running, and so onDestroy can cancel
     * it.
     */
    private FileLoaderTask searchTask;
    /**
     * Stays null until a search returns at least one group.
     */
    MediaGridAdapter adapter;
    /**
     * java.io.File equality compares pathnames, so contains and remove match any File built from
     * the same path string.
     */
    private ArrayList<File> selectedFiles = new ArrayList<File>();
    private Button cancelButton;
    private Button sendButton;
    private LinearLayout sendLayout;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent queryIntent = getIntent();

        String query = queryIntent.getStringExtra(SearchManager.QUERY);

        // startSearch also inflates the layout, so the buttons and send bar exist only after this
        // call.
        startSearch(query);
    }

    @Override
    public void onBackPressed() {
        // A non-empty selection makes the first back press clear it; only a back press with
        // nothing selected leaves the screen.
        if(selectedFiles.size() > 0) {
            clearSelection();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Must run before any toggle or clear, because those use sendButton and sendLayout assigned
     * here.
     */
    private void initViews() {
        setContentView(R.layout.activity_search);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        Intent intent = getIntent();
        final String query = intent.getStringExtra(SearchManager.QUERY);

        // Records the query in the app's recent-suggestions provider under this authority; in
        // two-line mode the second line is saved as null here.
        SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this,
                "com.cytezo.shareall_pro.MySuggestionProvider",
                SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES | SearchRecentSuggestionsProvider.DATABASE_MODE_2LINES);
        suggestions.saveRecentQuery(query, null);
        setTitle(query);

        cancelButton = (Button) findViewById(R.id.btn_cancel);
        sendButton = (Button) findViewById(R.id.btn_send);
        sendLayout = (LinearLayout) findViewById(R.id.ll_send);

        sendButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public MediaGridAdapter getAdapter() {
        return adapter;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes the screen, and the item still goes on to the superclass handler.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Searches the permanent storage for the given search String
     *
     * @param search the search term to find
     */
    private void startSearch(String search) {
        initViews();
        recyclerView = (RecyclerView) findViewById(R.id.list);
        // Declared final so the result listener can attach this same manager to the adapter later.
        final GridLayoutManager mLayoutManager =
                new GridLayoutManager(this, 3);
        if(recyclerView!=null){
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(mLayoutManager);
        }

        // The listener dismisses this dialog whether or not any results come back.
        showProgressDialog();
        // startSearch runs once from onCreate here, so searchTask is still null and a task is
        // always created.
        if (searchTask == null
                || searchTask.getStatus() == AsyncTask.Status.FINISHED) {


            searchTask = new FileLoaderTask(this, new GroupScanListener() {
                @Override
                public void onGroupScanned(int id, List<String> groupTitles, final List<List<MediaItem>> groups) {
                    dismissProgressDialog();
                    // With no groups the user gets a message and the list is left without an
                    // adapter.
                    if (groups == null || groups.size() == 0) {
                        showToastRes(R.string.no_data);
                    } else {
                        adapter = new MediaGridAdapter(SearchActivityNew.this, groupTitles, groups);

                        adapter.setClickListener(new GridItemClickListener() {

                            @Override
                            public void onItemClick(View view, int groupPosition,
                                                    int childPosition,
                                                    int adapterPosition,
                                                    long id) {
                                // The group list captured when results arrived is indexed by group
                                // and position within it to find the tapped item.
                                MediaItem item = groups.get(groupPosition).get(childPosition);
                                // The tick is set from the selection state read back after the
                                // toggle: tapping an unselected file adds it, so the tick becomes
                                // visible, and tapping it again removes it and hides the tick.
                                toggleFileByPath(item.getPath());
                                View tickImageView = view.findViewById(R.id.checkTextViewFromMediaChooserGridItemRowView);
                                if(isSelectedByPath(item.getPath())) {
                                    tickImageView.setVisibility(View.VISIBLE);
                                } else {
                                    tickImageView.setVisibility(View.GONE);
                                }
                            }
                        });
                        adapter.setLongClickListener(new GridItemLongClickListener() {
                            @Override
                            public void onItemLongClick(View view, int groupPosition, int childPosition, int adapterPosition, long id) {
                                // Long press opens the options menu instead of changing the
                                // selection.
                                MediaItem item = groups.get(groupPosition).get(childPosition);
                                showOptionsDialog(item);
                            }
                        });

                        int size = 0;
                        for(List<MediaItem> mediaItems : groups) {
                            size+= mediaItems.size();
                        }
                        adapter.attachLayoutManager(mLayoutManager);
                        recyclerView.setAdapter(adapter);
                    }
                }

                @Override
                public void onMediaScanned(int groupAdapterId, List<MediaItem> groups, String searchFilter, List<MediaItem> filteredGroups) {

                }
            }, search, true);
            searchTask.startTask(1001);
        }
    }

    private void showOptionsDialog(final MediaItem item) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);


        // Item order fixes the indices: 0 opens the file and 1 shows its details, matching the
        // checks on which.
        dialog.setItems(new CharSequence[] {
                getString(R.string.option_open),
                getString(R.string.option_details)
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface,
                                int which) {
                // The menu is dismissed before the chosen action opens a file or another dialog.
                dialogInterface.dismiss();
                if (which == 0) {
                    FileUtils.openFile(SearchActivityNew.this, item.getPath(), item.getMimeType());
                } else if (which == 1) {
                    // show dialog
                    showDetails(item);
                }
            }
        });
        dialog.show();
    }

    /**
     * Builds a message of size, full path and last-modified date, separated by blank lines, under
     * the file's name as title.
     */
    private void showDetails(MediaItem item) {
        StringBuilder details = new StringBuilder();
        File file = new File(item.getPath());
        String title = file.getName();
        details.append(getString(R.string.size_s, FileUtils.getFormattedSize(file))).append("\n\n");
        details.append(getString(R.string.path_s, item.getPath())).append("\n\n");
        details.append(getString(R.string.date_s, FileUtils.formatDate(file.lastModified()))).append("\n");
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(title).setMessage(details).setPositiveButton(android.R.string.ok, null).show();
    }

    public void toggleFileByPath(String path) {
        toggleFile(new File(path));
    }
    /**
     * Flips the file's membership and refreshes the send bar from the new count. With two files
     * selected, untoggling one sets the label to 1 and the bar stays; untoggling the last brings
     * the count to 0 and hides the bar.
     */
    public void toggleFile(File file) {
        if (selectedFiles.contains(file)) {
            selectedFiles.remove(file);
        } else {
            selectedFiles.add(file);
        }
        sendButton.setText(String.format(Locale.getDefault(), getString(R.string.addfile_search), selectedFiles.size()));
        // The bar appears once the first file is added.
        if(sendLayout.getVisibility() == View.GONE && selectedFiles.size() > 0) {
            sendLayout.setVisibility(View.VISIBLE);
        }
        if(selectedFiles.size() == 0) {
            sendLayout.setVisibility(View.GONE);
        }
    }

    public boolean isSelected(File file) {
        return selectedFiles.contains(file);
    }

    public boolean isSelectedByPath(String path) {
        return isSelected(new File(path));
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by comparing the view with the two button references assigned in
        // initViews.
        if(v == cancelButton) {
            clearSelection();
        } else if(v == sendButton) {
            // Sending with nothing selected only shows a snackbar and keeps the user here.
            if(selectedFiles.size() == 0) {
                Snackbar.make(v, "Please add files to send.", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                return;
            }
            Intent intent = new Intent(SearchActivityNew.this, SenderDeviceActivity.class);
            // The ArrayList is passed as a Serializable extra under "files_list"; finishing
            // afterwards means back from the sender screen does not return to these results.
            intent.putExtra("files_list", selectedFiles);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Empties the selection and hides the bar; the adapter is told its data changed so all cells
     * are rebound, since ticks were set directly on cell views in the tap handler.
     */
    private void clearSelection() {
        selectedFiles.clear();
        sendLayout.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A search still running would otherwise report to this destroyed screen.
        if (searchTask != null) searchTask.cancel(true);
        System.gc();
    }
}
