/*
 * Loads the two app lists for AppsFragment off the main thread and then installs the grid adapter.
 * doInBackground queries AppInfoCacheDb twice, sorts each result by name and stores both as the
 * fragment's sections; onPostExecute, on the main thread, labels them and hands them, with the
 * fragment's layout manager and listeners, to a new AppsAdapter.
 */
package com.cytezo.shareall_pro.fragment;

import android.os.AsyncTask;
import android.view.View;

import com.cytezo.shareall_pro.R;
import com.cytezo.shareall_pro.fmanager.adapters.AppsAdapter;
import com.cytezo.shareall_pro.fmanager.appsbackup.AppInfo;
import com.cytezo.shareall_pro.fmanager.appsbackup.AppInfoCacheDb;

import java.util.ArrayList;
import java.util.List;

class AppsLoadTask extends AsyncTask<Void, Void, Void> {

    final AppsFragment fragment;

    AppsLoadTask(AppsFragment fragment) {
        this.fragment = fragment;

    }

    @Override
    protected Void doInBackground(Void... params) {

        // The two queries differ only in the first flag: the false result becomes section 0 and
        // the true result section 1, matching the label order in onPostExecute.
        List<AppInfo> userApps = AppInfoCacheDb.getInstance(fragment.getActivity()).queryApps(false, true);
        List<AppInfo> systemApps = AppInfoCacheDb.getInstance(fragment.getActivity()).queryApps(true, true);

        fragment.sort(userApps);
        fragment.sort(systemApps);
        // A fresh list replaces any earlier sections, so a repeated load does not append extra
        // sections.
        fragment.sections = new ArrayList<List<AppInfo>>();
        fragment.sections.add(userApps);
        fragment.sections.add(systemApps);


        return null;
    }

    @Override
    protected void onPostExecute(Void o) {
        super.onPostExecute(o);
        // Skips all view work if the fragment was detached meanwhile, since getActivity would then
        // return null; in that case the progress bar is left as it was.
        if (fragment.isAdded()) {
            // Label order must match the section order set in doInBackground: my_apps for index 0,
            // system_apps for index 1.
            List<String> categories = new ArrayList<String>();
            categories.add(fragment.getResources().getString(R.string.my_apps));
            categories.add(fragment.getActivity().getResources().getString(R.string.system_apps));

            fragment.adapter = new AppsAdapter(fragment.getActivity(), categories, fragment.sections);
            fragment.adapter.attachLayoutManager(fragment.layoutManager);
            fragment.adapter.setClickListener(fragment.sendListener);
            fragment.adapter.setLongClickListener(fragment.menuListener);
            fragment.recyclerView.setAdapter(fragment.adapter);
            fragment.progressBar.setVisibility(View.GONE);
        }
    }


}
