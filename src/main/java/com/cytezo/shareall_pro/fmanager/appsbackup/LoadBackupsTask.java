/*
 * Loads the list for BackupListFragment: it clears backupItems on the UI thread, runs
 * scanBackupFiles on a worker thread, then gives the list to the adapter, hides the progress bar
 * and shows the empty view if nothing was found.
 */
package com.cytezo.shareall_pro.fmanager.appsbackup;

import android.os.AsyncTask;
import android.view.View;

class LoadBackupsTask extends AsyncTask<Void, Void, Void> {
    final BackupListFragment fragment;
    LoadBackupsTask(BackupListFragment fragment){
       this.fragment = fragment;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        fragment.backupItems.clear();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        fragment.scanBackupFiles();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        fragment.adapter.setItems(fragment.backupItems);
        fragment.progressBar.setVisibility(View.GONE);
        if (fragment.backupItems.size() == 0){
            fragment.emptyView.setVisibility(View.VISIBLE);
        }
    }
}
