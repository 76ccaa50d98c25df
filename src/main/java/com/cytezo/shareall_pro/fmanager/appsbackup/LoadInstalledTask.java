/*
 * Works directly on InstalledAppsFragment's package-visible fields: its item list, backup set,
 * adapter, progress bar and empty view. scanInstalledBackups runs first in the background step,
 * because the marking loop reads the backup set it fills. Only onPreExecute and onPostExecute
 * touch the views.
 */
package com.cytezo.shareall_pro.fmanager.appsbackup;

import android.os.AsyncTask;
import android.view.View;

import java.util.List;

/**
 * Reloads the installed-apps list. It clears the list on the UI thread, reads the cached user
 * apps in the background, marks the backed-up ones, then updates the views on the UI thread.
 */
class LoadInstalledTask extends AsyncTask<Void, Void, Void> {
    final InstalledAppsFragment fragment;
    LoadInstalledTask(InstalledAppsFragment fragment){
        this.fragment = fragment;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Cleared before loading, so the load fills an empty list.
        fragment.installedItems.clear();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // A detached fragment has no activity to open the cache with. The task then adds nothing,
        // and onPostExecute shows the empty view.
        if (fragment.getActivity() == null)
            return null;
        fragment.scanInstalledBackups();
        // User apps that are still installed.
        List<AppInfo> apps = AppInfoCacheDb.getInstance(fragment.getActivity()).queryApps(false, true);
        // Matching is by package name alone.
        for (AppInfo appInfo : apps){
            if (fragment.backedUpPackages.contains(appInfo.getPackageName()))
                appInfo.setBackedUp(true);
        }
        fragment.sort(apps);
        fragment.installedItems.addAll(apps);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        fragment.adapter.setItems(fragment.installedItems);
        fragment.progressBar.setVisibility(View.GONE);
        // The empty view is shown only when no app was found.
        if (fragment.installedItems.size() == 0){
            fragment.emptyView.setVisibility(View.VISIBLE);
        }
    }
}
