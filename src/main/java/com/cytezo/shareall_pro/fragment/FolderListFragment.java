/*
 * Lists media items in a single column and lets the user select them for sending through the host
 * SendActivity, or long-press one for an open/details menu. onAttach creates the adapter over an
 * empty list, onCreateView binds it and its click handlers, and onViewCreated starts a
 * FileLoaderTask in mode 2. That task's ScanListener callback hands the result to the adapter and
 * hides the spinner. Selection state lives in SendActivity: a tap asks it to toggle the path, then
 * reads back whether the path is selected.
 */
package com.cytezo.shareall_pro.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytezo.shareall_pro.R;
import com.cytezo.shareall_pro.activity.SendActivity;
import com.cytezo.shareall_pro.fmanager.FileLoaderTask;
import com.cytezo.shareall_pro.fmanager.MediaItem;
import com.cytezo.shareall_pro.fmanager.ScanListener;
import com.cytezo.shareall_pro.fmanager.adapters.MediaListAdapter;
import com.cytezo.shareall_pro.fmanager.adapters.SpacingItemDecoration;
import com.cytezo.shareall_pro.fmanager.utils.FileUtils;
import com.cytezo.shareall_pro.fmanager.utils.SharedElementTransitions;

import java.util.ArrayList;
import java.util.List;

public class FolderListFragment extends Fragment {
    ProgressBar progressBar;
    TextView emptyView;
    /**
     * Created in onAttach so it already exists when onCreateView calls setAdapter and sets the
     * listeners on it.
     */
    MediaListAdapter adapter;
    private RecyclerView recyclerView;
    private FileLoaderTask loadTask;
    private List<MediaItem> items = new ArrayList<>();

    public FolderListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.tabfragment, container, false);
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        emptyView = (TextView) root.findViewById(R.id.txt_nodata);
        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new SpacingItemDecoration(10));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                showOptions(position, view);
                return true;
            }
        });
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                MediaItem item = adapter.getItem(position);
                // selectPath's return only decides whether the tapped view is animated; the check
                // mark is then set from isPathSelected, so it follows the activity's state
                // whatever selectPath returned. Both casts require the host to be a SendActivity.
                if (((SendActivity) getActivity()).selectPath(item.getPath(), item)) {
                    ((SendActivity) getActivity()).animate(view);
                }
                View checkImage = view.findViewById(R.id.checkTextViewFromMediaChooserGridItemRowView);
                if (((SendActivity) getActivity()).isPathSelected(item.getPath())) {
                    checkImage.setVisibility(View.VISIBLE);
                } else {
                    checkImage.setVisibility(View.GONE);
                }
            }
        });

        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        adapter = new MediaListAdapter(getActivity(), items);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new task starts only when none exists or the last one has finished, so a view
        // recreated while a scan is still running does not start a second scan.
        if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
            loadTask = new FileLoaderTask(this.getActivity(), new ScanListener() {
                @Override
                public void onMediaScanned(int mode, List<MediaItem> result, String message, List<MediaItem> extra) {
                    // Only the empty case touches the empty view; with results it keeps whatever
                    // visibility it already had.
                    if (result.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    adapter.setItems(result);
                    progressBar.setVisibility(View.GONE);
                }
            });
            loadTask.startTask(2);
        }
    }

    /**
     * Redraws rows from the adapter's current items without rescanning.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    final void showOptions(final int position, final View view) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        CharSequence[] options = {getString(R.string.option_play),
                getString(R.string.option_details)};
        dialog.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The item is looked up when an option is chosen, using the position captured at
                // the long press.
                MediaItem item = adapter.getItem(position);

                // Option 0 opens the file with its MIME type; option 1 opens the details screen,
                // using the pressed row's view for the shared-element transition.
                if (which == 0) {
                    FileUtils.openFile(getActivity(), item.getPath(), item.getMimeType());
                } else if (which == 1) {
                    SharedElementTransitions.launchFileDetails(getActivity(), view, item, true);
                }
            }
        });
        dialog.show();
    }
}
