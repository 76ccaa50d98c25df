/*
 * Lists the backup APK files in the archive folder and acts on them. onAttach builds the adapter
 * from backupItems, onCreateView attaches it to the grid with its click listeners, and
 * onViewCreated starts a LoadBackupsTask that clears backupItems, fills it on a worker thread
 * through scanBackupFiles, and then hands it to the adapter. A tap installs a backup, and a long
 * press opens a menu to install it, show details, share it or delete it. addItems and refreshItems
 * let other code push new items or a replacement list into the same adapter. backupItems is
 * re-sorted by app name whenever items are added to it.
 */
package com.cytezo.shareall_pro.fmanager.appsbackup;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytezo.shareall_pro.R;
import com.cytezo.shareall_pro.activity.BackupActivity;
import com.cytezo.shareall_pro.fmanager.adapters.SpacingItemDecoration;
import com.cytezo.shareall_pro.fmanager.utils.SharedElementTransitions;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Shows the backed-up APK files found in BackupActivity.archiveDir as a four-column grid, sorted
 * by app name.
 */
public class BackupListFragment extends Fragment{
    /**
     * Hidden by LoadBackupsTask once the scan has finished.
     */
    ProgressBar progressBar;
    AppBackupAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Collects the items whose install was started from the menu's install option.
     */
    List<AppInfo> pendingItems = new ArrayList<>();
    private List<Integer> unusedPositions = new ArrayList<>();
    /**
     * Cleared by LoadBackupsTask.onPreExecute and filled by scanBackupFiles on that task's worker
     * thread, so it is written off the UI thread while a load runs.
     */
    public List<AppInfo> backupItems = new ArrayList<>();
    /**
     * Kept so that loadBackups can tell whether a scan is still pending or running.
     */
    private LoadBackupsTask loadTask;
    /**
     * Indices into the options array built in showItemMenu, so their order must match that array.
     */
    private final int INSTALL = 0;
    private final int DETAILS = 1;
    private final int SHARE = 2;
    private final int DELETE = 3;
    /**
     * Made visible by LoadBackupsTask when no backup is found, and hidden again by addItems.
     */
    TextView emptyView;
    public BackupListFragment() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.apps_fragment, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.tabGrid);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        emptyView = (TextView) rootView.findViewById(R.id.txt_nodata);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpacingItemDecoration(10));
        // adapter was created in onAttach, which runs before this method, so the adapter and its
        // listeners can be wired here.
        recyclerView.setAdapter(adapter);
        adapter.setOnItemLongClickListener(itemLongClickListener);
        adapter.setOnItemClickListener(itemClickListener);
        return rootView;
    }

    /**
     * Appends the items, re-sorts the whole list, then notifies each new item at its index after
     * sorting. The new items are sorted too, so those indices come in ascending order and each one
     * holds for the rows notified before it.
     */
    public void addItems(List<AppInfo> items){
        backupItems.addAll(items);
        sort(backupItems);
        sort(items);
        for (AppInfo added: items){
            adapter.notifyItemInserted(backupItems.indexOf(added));
        }
        // Only hides the empty view; showing it is left to LoadBackupsTask.
        if (backupItems.size() > 0){
            emptyView.setVisibility(View.GONE);
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // InstalledAppsFragment builds the same adapter class with 1 where this passes 2.
        adapter = new AppBackupAdapter(getActivity(), backupItems, 2);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Started only after the views exist, because the task's onPostExecute uses progressBar
        // and emptyView.
        loadBackups();
    }
    private void loadBackups(){
        // A task that is still pending or running is left alone, so a second scan does not append
        // into the same list.
        if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
            loadTask = new LoadBackupsTask(this);
            // From Honeycomb on, plain execute runs tasks one at a time on a shared serial
            // executor; the thread pool lets this scan run alongside other AsyncTasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                loadTask.execute();
        }
    }
    /**
     * Replaces the adapter's items without touching backupItems, and does nothing before onAttach
     * has built the adapter.
     */
    public void refreshItems(List<AppInfo> items){
        if (adapter != null){
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs on the load task's worker thread. For each .apk file in the archive folder it reads the
     * package name from the archive, looks the app up in AppInfoCacheDb, sets the cached AppInfo's
     * path to the file and appends it to backupItems.
     */
    final void scanBackupFiles(){
        // Returns when the fragment is detached, leaving backupItems empty, because the package
        // manager and the cache both need the activity.
        if (getActivity()==null)
            return;
        File backupDir = new File(BackupActivity.archiveDir);
        // A missing folder leaves the list empty, so LoadBackupsTask then shows the empty view.
        if (backupDir.exists()){
            File[] files = backupDir.listFiles(new ApkScanFilter());
            if (files != null && files.length > 0){
                for (File file : files){
                    if (file != null && file.isFile()){
                        // GET_PERMISSIONS also parses the archive's permissions, but only
                        // packageName is used below.
                        PackageInfo packageInfo = getActivity().getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_PERMISSIONS);
                        // Null when the file cannot be parsed as a package, and such files are
                        // skipped.
                        if (packageInfo != null) {
                            AppInfo appInfo = AppInfoCacheDb.getInstance(getActivity()).findByPackageName(packageInfo.packageName);
                            // A backup whose package has no entry in the cache is skipped, so it
                            // never shows in the grid.
                            if (appInfo != null) {
                                appInfo.setPath(file.getAbsolutePath());
                                backupItems.add(appInfo);
                            }
                        }
                    }
                }
            }
            // Sorted once after the loop instead of on each insert.
            sort(backupItems);
        }
    }

    /**
     * Orders by getAppName with String.compareTo, which is case-sensitive: "Zoom" sorts before
     * "apple" because uppercase letters have lower char codes. An empty list is left as it is.
     */
    private void sort(List<AppInfo> items){
        if (items.size() > 0){
            Collections.sort(items, new Comparator<AppInfo>() {
                @Override
                public int compare(AppInfo appInfo, AppInfo appInfo2) {
                    return compareByLabel(appInfo, appInfo2);
                }

                public int compareByLabel(AppInfo appInfo, AppInfo appInfo2) {
                    return appInfo.getAppName().compareTo(appInfo2.getAppName());
                }
            });
        }
    }
    /**
     * A plain tap installs straight from the backup file and, unlike the menu's install option,
     * does not add the item to pendingItems.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AppInfo appInfo = adapter.getItem(position);
            ApkInstaller.installApk(getActivity(), appInfo.getPath());
        }
    };
    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            showItemMenu(position, view);
            return true;
        }
    };

    /**
     * Consumes only ACTION_MOVE events and lets every other action through.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return event.getAction() == MotionEvent.ACTION_MOVE;
        }
    };

    /**
     * The position is captured when the menu opens and read again when an option is tapped, so the
     * option acts on whichever item is at that position by then.
     */
    final void showItemMenu(final int position, final View view){
        // The order here must match INSTALL, DETAILS, SHARE and DELETE, since which is the index
        // of the tapped option.
        final String[] options = {getString(R.string.option_install), getString(R.string.option_details), getString(R.string.option_share_apk),
                                    getString(R.string.option_delete)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                AppInfo appInfo = adapter.getItem(position);
                switch (which){
                    case INSTALL:
                        // Recorded before the installer is started.
                        pendingItems.add(appInfo);
                        ApkInstaller.installApk(getActivity(), appInfo.getPath());
                        break;
                    case DETAILS:
                        SharedElementTransitions.launchAppDetails(getActivity(), view, appInfo);
                        break;
                    // Casts the host to BackupActivity, so this fragment must be hosted by that
                    // activity.
                    case SHARE:
                        List<String> paths = new ArrayList<>();
                        paths.add(appInfo.getPath());
                        ((BackupActivity) getActivity()).shareFiles(paths, null);
                        break;
                    case DELETE:
                        // The entry is removed only if the file was really deleted; a failed
                        // delete leaves both the file and its row.
                        boolean deleted = new File(appInfo.getPath()).delete();
                        if (deleted){
                            // The adapter drops the row by position, while backupItems drops the
                            // entry by object.
                            adapter.removeItem(position);
                            backupItems.remove(appInfo);
                        }
                        break;

                }
            }
        };
        builder.setItems(options, dialogListener);
        builder.show();
    }
}
