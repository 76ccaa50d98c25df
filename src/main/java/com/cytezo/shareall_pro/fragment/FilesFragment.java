/*
 * Browses folders for the send screen and keeps each row's check mark in step with SendActivity's
 * selection. startDir is fixed when the view is first made, and currentDir moves with taps and
 * goBack. Both fields outlive view re-creation. showFolder refills the files list, which the
 * adapter reads directly, and then notifies the adapter. The host must be a SendActivity, as both
 * row binding and taps cast to it.
 */
package com.cytezo.shareall_pro.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytezo.shareall_pro.R;
import com.cytezo.shareall_pro.activity.SendActivity;
import com.cytezo.shareall_pro.fmanager.appsbackup.BackupPreferences;
import com.cytezo.shareall_pro.fmanager.utils.FileNameComparator;
import com.cytezo.shareall_pro.fmanager.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Files tab: browses the folder in the "directory" argument (else the external storage root).
 * Tapping a folder enters it, tapping a file toggles it in SendActivity's selection. goBack climbs
 * one folder, but never above the folder it started in.
 */
public class FilesFragment extends Fragment implements AdapterView.OnItemClickListener {

    private File startDir, currentDir;
    /**
     * The adapter is built over this same list, so showFolder edits it in place and only notifies.
     * Replacing the list object would leave the adapter showing the old one.
     */
    private List<File> files = new ArrayList<File>();
    private FileAdapter adapter;
    /**
     * Shown in place of the list when the folder has no listed entries.
     */
    private TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.filesfragment, container, false);
        ListView listView = (ListView) root.findViewById(R.id.list_files);
        emptyView = (TextView) root.findViewById(R.id.txt_nodata);

        // The view may be made again (the pager keeps the fragment); the folder shown is kept.
        if (startDir == null) {
            Bundle args = getArguments();
            String directory = args != null ? args.getString("directory") : null;
            // Without arguments, or without the key, browsing starts at the external storage root.
            startDir = directory != null ? new File(directory) : Environment.getExternalStorageDirectory();
            currentDir = startDir;
        }

        adapter = new FileAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        showFolder(currentDir);
        return root;
    }

    /**
     * Lists the folder, folders first and each group by name. Hidden entries show only while the
     * show-hidden setting is on.
     */
    private void showFolder(File dir) {
        currentDir = dir;
        files.clear();
        boolean showHidden = BackupPreferences.getInstance(getActivity()).isShowHidden();
        // The show-hidden setting is read on every visit, so a change to it applies the next time
        // any folder is shown.
        File[] children = showHidden ? dir.listFiles() : dir.listFiles(FileUtils.NOT_HIDDEN_FILTER);
        // listFiles gives null for a folder that cannot be read; it shows as empty.
        if (children != null) {
            Collections.addAll(files, children);
            Collections.sort(files, new FileNameComparator());
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File file = files.get(position);
        if (file.isDirectory()) {
            showFolder(file);
            return;
        }
        SendActivity activity = (SendActivity) getActivity();
        // The animation plays only when selectPath returns true. The check mark is then taken from
        // isPathSelected, so it matches the selection whether this tap added or removed the file.
        if (activity.selectPath(file.getPath(), file)) {
            activity.animate(view);
        }
        // Updates only the tapped row instead of rebinding the whole list.
        View check = view.findViewById(R.id.checkTextViewFromMediaChooserGridItemRowView);
        check.setVisibility(activity.isPathSelected(file.getPath()) ? View.VISIBLE : View.GONE);
    }

    /**
     * Goes to the parent folder; does nothing in the starting folder.
     */
    public void goBack() {
        // Comparing with startDir keeps the user inside the folder browsing began in; currentDir
        // is null before the view is first made.
        if (currentDir == null || currentDir.equals(startDir)) return;
        File parent = currentDir.getParentFile();
        // getParentFile is null at the file system root, and goBack then does nothing.
        if (parent != null) showFolder(parent);
    }

    /**
     * Redraws the rows so their check marks follow the selection.
     */
    public void refresh() {
        // adapter is null until the view is first made, so earlier calls are ignored.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    private class FileAdapter extends ArrayAdapter<File> {

        FileAdapter(Context context) {
            super(context, R.layout.filesfragment_row, files);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            // Rows are recycled, so icon, name and check mark are all set below and nothing
            // carries over from the file shown before.
            if (row == null) {
                row = LayoutInflater.from(getContext()).inflate(R.layout.filesfragment_row, parent, false);
            }
            File file = getItem(position);
            ((ImageView) row.findViewById(R.id.imgFileIcon)).setImageResource(FileUtils.getIconResource(file));
            ((TextView) row.findViewById(R.id.txtFileName)).setText(file.getName());
            // The check state is asked of SendActivity on every bind, which is why refresh only
            // has to redraw.
            boolean selected = ((SendActivity) getActivity()).isPathSelected(file.getPath());
            row.findViewById(R.id.checkTextViewFromMediaChooserGridItemRowView)
                    .setVisibility(selected ? View.VISIBLE : View.GONE);
            return row;
        }
    }
}
