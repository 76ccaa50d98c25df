/*
 * Shows installed apps in a four-column grid split into two sections and lets the user pick apps
 * to send or act on them. onViewCreated starts an AppsLoadTask, which fills sections on a
 * background thread and then builds the AppsAdapter and wires in sendListener and menuListener.
 * Both listeners look up the app in sections by section and position. A tap hands the app to the
 * host SendActivity for sending, while a long press opens a menu that can launch the app, back it
 * up or show its details. Backups run through ExtractApkTask with selectedApps, and the
 * onItemsReady callback clears that list when extraction reports back.
 */
package com.cytezo.shareall_pro.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cytezo.shareall_pro.R;
import com.cytezo.shareall_pro.activity.BackupActivity;
import com.cytezo.shareall_pro.activity.SendActivity;
import com.cytezo.shareall_pro.fmanager.adapters.AppsAdapter;
import com.cytezo.shareall_pro.fmanager.adapters.ItemClickListener;
import com.cytezo.shareall_pro.fmanager.adapters.ItemLongClickListener;
import com.cytezo.shareall_pro.fmanager.appsbackup.AppInfo;
import com.cytezo.shareall_pro.fmanager.appsbackup.ExtractApkTask;
import com.cytezo.shareall_pro.fmanager.appsbackup.ExtractCallback;
import com.cytezo.shareall_pro.fmanager.utils.FileUtils;
import com.cytezo.shareall_pro.fmanager.utils.SharedElementTransitions;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Implements ExtractCallback so that ExtractApkTask, started from the long-press menu, can report
 * back through onItemsReady.
 */
public class AppsFragment extends Fragment implements ExtractCallback {
    AppsAdapter adapter;
    /**
     * Filled by AppsLoadTask, with index 0 holding the first cache query's result and index 1 the
     * second's; it stays null until that task's background step runs, and the listeners only read
     * it once the adapter built from it is in place.
     */
    List<List<AppInfo>> sections;
    /**
     * Kept as a field so onViewCreated can tell whether a load is still pending or running when
     * the view is created again.
     */
    private AppsLoadTask loadTask;
    RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    /**
     * Apps queued for backup: showAppMenu appends to it and onItemsReady empties it, so the list
     * given to ExtractApkTask holds every app chosen since the last callback.
     */
    List<AppInfo> selectedApps = new ArrayList<AppInfo>();
    ProgressBar progressBar;

    /**
     * Each value must equal the position of its label in the array built in showAppMenu, because
     * the dialog reports the tapped row index.
     */
    private final int OPTION_OPEN = 0;
    private final int OPTION_BACKUP = 1;
    private final int OPTION_DETAILS = 2;

    public AppsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.appsfragment_sectionedgrid, container, false);
        recyclerView = (RecyclerView) root.findViewById(R.id.list);
        // Created even when the list view is missing; AppsLoadTask later hands it to the adapter
        // through attachLayoutManager.
        layoutManager = new GridLayoutManager(getActivity(), 4);
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(layoutManager);
        }

        progressBar= (ProgressBar) root.findViewById(R.id.progressBar);
        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // A new load starts only when there is none yet or the previous one has finished, so
            // recreating the view during a load does not start a second one.
            if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
                loadTask = new AppsLoadTask(this);
                loadTask.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onItemsReady(List<AppInfo> appInfoList) {
        // The toast is only shown when the list is non-empty. The backup_all string takes
        // BackupActivity.archiveDir as its format argument.
        if (appInfoList.size() > 0) {
            String msg = getActivity().getResources().getString(R.string.backup_all);
            msg = String.format(msg, BackupActivity.archiveDir);

            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();

        }
        // Clearing here means the next backup from the menu starts from an empty selection instead
        // of extracting earlier apps again.
        selectedApps.clear();

    }

    /**
     * Sorts in place by app name with String.compareTo, which is case-sensitive and compares code
     * units, so "Zoom" sorts before "apps" because 'Z' (90) is less than 'a' (97). AppsLoadTask
     * calls it from its background thread on each section.
     */
    final void sort(final List<AppInfo> apps) {
        if (apps.size() > 0) {
            Collections.sort(apps, new Comparator<AppInfo>() {
                public int compare(AppInfo o1, AppInfo o2) {
                    return compareByName(o1, o2);
                }


                public int compareByName(AppInfo o1, AppInfo o2) {
                    return o1.getAppName().compareTo(o2.getAppName());
                }
            });
        }

    }


    ItemClickListener sendListener = new ItemClickListener() {
        @Override
        public void onItemClick(View v, int section, int position, int absolutePosition, long itemId) {
            //section 0 , 1 ,2 ....
            //position: is applist index
            final AppInfo appInfo = sections.get(section).get(position);
            // A missing file shows a toast and returns before selectPath, so the selection stays
            // unchanged.
            if (!new File(appInfo.getPath()).exists()) {
                Toast.makeText(v.getContext(), "App not exists", Toast.LENGTH_SHORT).show();
                return;
            }
            // The path is encoded as app:<name>:<path>; the host must be a SendActivity or the
            // cast throws ClassCastException, and the animation runs only when selectPath returns
            // true.
            if (((SendActivity) getActivity()).selectPath("app:" + appInfo.getAppName() + ":" + appInfo.getPath(), appInfo)) {
                ((SendActivity) getActivity()).animate(v);
            }

            // Redraws all items after the selection call, whether or not selectPath returned true.
            adapter.notifyDataSetChanged();
        }
    };

    ItemLongClickListener menuListener = new ItemLongClickListener() {

        @Override
        public void onItemLongClick(View view, int section, int position, int absolutePosition, long itemId) {
            AppInfo appInfo = sections.get(section).get(position);
            showAppMenu(appInfo, view);
        }
    };

    /**
     * Does nothing until AppsLoadTask has created the adapter.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    final void showAppMenu(final AppInfo appInfo,
                           final View v) {
        AlertDialog.Builder dialogBuilder =
                new AlertDialog.Builder(getActivity());
        CharSequence[] items = {
                getString(R.string.option_open),
                getString(R.string.option_backup),
                getString(R.string.option_details)
        };
        // The dialog reports the row index as which, so OPTION_OPEN, OPTION_BACKUP and
        // OPTION_DETAILS must follow the order of the labels above.
        dialogBuilder.setItems(items, new
                DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog,
                                        final int which) {
                        dialog.dismiss();
                        if (which == OPTION_OPEN) {
                            FileUtils.launchApp(getActivity(), appInfo.getPackageName());
                        } else if (which == OPTION_BACKUP) {
                            // The task receives the whole selectedApps list, so it covers this app
                            // plus any earlier ones not yet cleared by onItemsReady, while its
                            // message names only this app.
                            selectedApps.add(appInfo);
                            ExtractApkTask task = new ExtractApkTask(AppsFragment.this, getActivity());
                            task.setMessage(appInfo.getAppName());
                            task.execute(selectedApps);

                        } else if (which == OPTION_DETAILS) {
                            SharedElementTransitions.launchAppDetails(getActivity(), v, appInfo);
                        }
                    }
                });
        dialogBuilder.show();
    }


}
