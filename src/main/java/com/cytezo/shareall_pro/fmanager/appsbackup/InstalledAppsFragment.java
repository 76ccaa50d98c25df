/*
 * Lists installed apps in a four-column grid and backs a chosen app up to the backup folder.
 * onAttach builds the adapter from installedItems, and onViewCreated starts a LoadInstalledTask. A
 * tap, or the backup option in the menu, records the row in selectedPosition and calls
 * startBackup, which runs an ExtractApkTask with this fragment as its callback. onItemsReady then
 * marks the app as backed up, redraws its row, offers a share action in a snackbar, adds the item
 * to BackupActivity.pendingItems and sets pendingPageRefresh; on failure the snackbar offers a
 * retry. scanInstalledBackups refills backedUpPackages, which onItemsReady checks so that an app
 * which already had a backup is not added again.
 */
package com.cytezo.shareall_pro.fmanager.appsbackup;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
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
import com.cytezo.shareall_pro.fmanager.utils.FileUtils;
import com.cytezo.shareall_pro.fmanager.utils.SharedElementTransitions;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class InstalledAppsFragment extends Fragment implements ExtractCallback{
    ProgressBar progressBar;
    /**
     * Created in onAttach so that onCreateView can attach it and its listeners.
     */
    AppBackupAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * startBackup clears this list and leaves exactly one item in it, and onItemsReady removes
     * that item only on success.
     */
    List<AppInfo> pendingItems = new ArrayList<>();
    private List<Integer> unusedPositions = new ArrayList<>();
    public List<AppInfo> installedItems = new ArrayList<>();
    /**
     * Kept so that a second load is not started while one is still pending or running.
     */
    private LoadInstalledTask loadTask;
    /**
     * Package names that have a backup file, filled by scanInstalledBackups and extended after
     * each success; a name can appear twice if one app is backed up again.
     */
    List<String> backedUpPackages = new ArrayList<>();
    /**
     * Adapter position of the item being backed up. onItemsReady redraws the row at this position,
     * so it must be set before startBackup.
     */
    int selectedPosition;
    TextView emptyView;
    /**
     * Indices that match the order of the options array in showItemMenu.
     */
    private final int OPEN = 0;
    private final int BACKUP = 1;
    private final int DETAILS = 2;
    public InstalledAppsFragment() {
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
        // adapter was built in onAttach, which runs before this method.
        recyclerView.setAdapter(adapter);
        adapter.setOnItemLongClickListener(itemLongClickListener);
        adapter.setOnItemClickListener(itemClickListener);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Same adapter class as in BackupListFragment, built with 1 where that one passes 2.
        adapter = new AppBackupAdapter(getActivity(), installedItems, 1);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // From Honeycomb on, THREAD_POOL_EXECUTOR keeps the load from waiting behind other
        // AsyncTasks on the serial executor.
        if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
            loadTask = new LoadInstalledTask(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                loadTask.execute();
        }
    }
    /**
     * Called by ExtractApkTask on the UI thread. startBackup passes a one-item list, so appInfos
     * holds either that item, if its copy succeeded, or nothing.
     */
    @Override
    public void onItemsReady(List<AppInfo> appInfos) {
        // This branch casts the host to BackupActivity, so the fragment must be hosted by that
        // activity.
        if (appInfos.size() > 0){
            ((BackupActivity) getActivity()).pendingPageRefresh = true;
            AppInfo item = appInfos.get(0);
            // The item joins the activity's pendingItems only once, and not at all if its package
            // already had a backup.
            if (!backedUpPackages.contains(item.getPackageName()) && !((BackupActivity) getActivity()).pendingItems.contains(item)){
                ((BackupActivity) getActivity()).pendingItems.add(item);
            }
            // Captured by the SHARE action so the new backup file can be shared later.
            final List<String> paths = new ArrayList<>();
            paths.add(appInfos.get(0).getPath());
            // Stays until dismissed because it is LENGTH_INDEFINITE. The text is the app name plus
            // .apk, not the saved file name: "Notes" at version code 12 shows "Notes.apk", while
            // the file is "Notes_V12.apk".
            Snackbar snackbar = Snackbar
                    .make(recyclerView, appInfos.get(0).getAppName()+".apk", Snackbar.LENGTH_INDEFINITE)
                    .setAction("SHARE", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((BackupActivity) getActivity()).shareFiles(paths, null);
                        }
                    });

            snackbar.show();
            if (adapter != null) {
                item.setBackedUp(true);
                backedUpPackages.add(item.getPackageName());
                adapter.notifyItemChanged(selectedPosition);
            }
            // Removed only on success. On failure the item stays, so RETRY can take
            // pendingItems.get(0).
            pendingItems.remove(item);
        }
        else{
            // On failure the pending item is kept; RETRY passes it to startBackup, which clears
            // pendingItems and adds the same item back.
            Snackbar snackbar = Snackbar
                    .make(recyclerView, "Error occurred", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startBackup(pendingItems.get(0));
                        }
                    });

            snackbar.show();
        }
    }

    /**
     * Swaps the adapter's contents without changing installedItems, and does nothing before
     * onAttach has built the adapter.
     */
    public void refreshItems(List<AppInfo> items){
        if (adapter != null){
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Orders by app name with case-sensitive String.compareTo, so "Zoom" comes before "apple". An
     * empty list is left as it is.
     */
    final void sort(List<AppInfo> items){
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
     * A plain tap starts the backup at once, without going through the menu.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectedPosition = position;
            AppInfo appInfo = adapter.getItem(position);
            startBackup(appInfo);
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
     * The position comes from the long press, and the chosen option reads the item at that
     * position when the option is tapped.
     */
    final void showItemMenu(final int position, final View view){
        // The order must match OPEN, BACKUP and DETAILS, since which is the index of the tapped
        // option.
        final String[] options = {getString(R.string.option_open), getString(R.string.option_backup), getString(R.string.option_details)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                AppInfo appInfo = adapter.getItem(position);
                switch (which){
                    case OPEN:
                        FileUtils.launchApp(getActivity(), appInfo.getPackageName());
                        break;
                    case BACKUP:
                        selectedPosition = position;
                        startBackup(appInfo);
                        break;
                    case DETAILS:
                        SharedElementTransitions.launchAppDetails(getActivity(), view, appInfo);
                        break;
                }
            }
        };
        builder.setItems(options, dialogListener);
        builder.show();
    }
    /**
     * Makes the given item the only pending one and starts a task over its own copy of the list,
     * which later calls leave alone.
     */
    final void startBackup(AppInfo appInfo){
        pendingItems.clear();
        pendingItems.add(appInfo);
        ExtractApkTask extractTask = new ExtractApkTask(this, getActivity());
        // The app name becomes the dialog text during the copy, and it must be set before execute
        // because onPreExecute reads it.
        extractTask.setMessage(appInfo.getAppName());
        extractTask.execute(new ArrayList<>(pendingItems));
    }
    /**
     * Rebuilds backedUpPackages from the .apk files in the backup folder, keeping only packages
     * that have an entry in AppInfoCacheDb. listFiles returns null when the folder is missing,
     * which leaves the list empty.
     */
    final void scanInstalledBackups(){
        backedUpPackages.clear();
        File backupDir = new File(BackupActivity.archiveDir);
        File[] files = backupDir.listFiles(new ApkScanFilter());
        if (files != null && files.length > 0){
            for (File file : files){
                if (file != null && file.isFile()){
                    // Flags 0 reads only the basic package data, and only the package name is
                    // used.
                    PackageInfo packageInfo = getActivity().getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);
                    if (packageInfo != null) {
                        AppInfo appInfo = AppInfoCacheDb.getInstance(getActivity()).findByPackageName(packageInfo.packageName);
                        if (appInfo != null) {
                            // Also points the cached AppInfo's path at this backup file.
                            appInfo.setPath(file.getAbsolutePath());
                            backedUpPackages.add(appInfo.getPackageName());
                        }
                    }
                }
            }
        }
    }
}
