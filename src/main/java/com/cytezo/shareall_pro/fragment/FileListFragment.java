/*
 * Lists files in a vertical RecyclerView that a FileLoaderTask fills in the background. onAttach
 * builds the adapter, onCreateView attaches it with tap and long-press helpers, and onViewCreated
 * starts the task with FileListScanListener as callback. That listener fills the adapter and hides
 * the spinner. A long press opens an Open/Details dialog, whose choice FileListOptionsListener
 * routes back to openFile or showDetails.
 */
package com.cytezo.shareall_pro.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytezo.shareall_pro.R;
import com.cytezo.shareall_pro.fmanager.FileLoaderTask;
import com.cytezo.shareall_pro.fmanager.MediaItem;
import com.cytezo.shareall_pro.fmanager.adapters.MediaListAdapter;
import com.cytezo.shareall_pro.fmanager.adapters.SpacingItemDecoration;
import com.cytezo.shareall_pro.fmanager.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileListFragment extends Fragment {

    /**
     * Package-private so the click, options and scan listeners can reach it; it is null until
     * onAttach.
     */
    MediaListAdapter adapter;
    /**
     * Read by the scan listener when results arrive, so it must be set by onCreateView first.
     */
    ProgressBar progressBar;
    TextView emptyView;
    private List<MediaItem> files = new ArrayList<>();
    private RecyclerView recyclerView;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {



        View view = inflater.inflate(R.layout.tabfragment, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        emptyView = (TextView) view.findViewById(R.id.txt_nodata);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.addItemDecoration(new SpacingItemDecoration(10));

        // Relies on the adapter created in onAttach, which the lifecycle runs before this method.
        recyclerView.setAdapter(adapter);

        adapter.setOnItemLongClickListener(new FileListLongClickListener(this));
        adapter.setOnItemClickListener(new FileListItemClickListener(this));
        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        adapter = new MediaListAdapter(getActivity(), files);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FileLoaderTask task = new FileLoaderTask(getActivity(), new FileListScanListener(this));
        // Mode 8 is passed as given. Each new view starts a fresh task, whose result replaces the
        // adapter items.
        task.startTask(8);
    }

    /**
     * Rebinds every row from the adapter's current items; it does nothing before onAttach.
     */
    public void refresh() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Shows a list dialog with two options for the file pointed by the given index
     */
    final void showOptionsDialog(int index) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                getActivity());

        // The order of the options matters: FileListOptionsListener treats choice 0 as open and 1
        // as details.
        dialogBuilder.setItems(new CharSequence[]{getString(R.string.option_open),
                getString(R.string.option_details)}, new FileListOptionsListener(this, index));
        dialogBuilder.show();
    }

    /**
     * Shows an alert dialog with details of the selected file
     */
    final void showDetails(MediaItem item) {
        StringBuilder builder = new StringBuilder();
        // Size and date come from the file on disk, not from the item; lastModified gives 0 for a
        // missing file.
        File file = new File(item.getPath());

        final String title = file.getName();
        builder.append(getString(R.string.size_s, FileUtils.getFormattedSize(file))).append("\n\n");
        builder.append(getString(R.string.path_s, item.getPath())).append("\n\n");
        builder.append(getString(R.string.date_s, FileUtils.formatDate(file.lastModified()))).append("\n");

        // The title is only the file name, and the message lists size, path and date separated by
        // blank lines.
        new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(builder).setPositiveButton(android.R.string.ok, null).show();
    }
}
