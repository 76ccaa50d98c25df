/*
 * Lists media items in a vertical RecyclerView, loaded in the background by a FileLoaderTask. An
 * optional "loadBucket" argument selects which mode the task runs in. onAttach builds the adapter
 * and gives it a back-reference to this fragment. onCreateView reads the argument and wires the
 * views, and onViewCreated starts the task unless one is still pending or running. A long press
 * opens a Play/Details dialog handled by MediaGridOptionsListener.
 */
package com.cytezo.shareall_pro.fragment;

import android.content.Context;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytezo.shareall_pro.R;
import com.cytezo.shareall_pro.fmanager.FileLoaderTask;
import com.cytezo.shareall_pro.fmanager.MediaItem;
import com.cytezo.shareall_pro.fmanager.adapters.MediaListAdapter;
import com.cytezo.shareall_pro.fmanager.adapters.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class MediaGridFragment extends Fragment {

    MediaListAdapter adapter;
    ProgressBar progressBar;

    TextView emptyView;
    private List<MediaItem> files = new ArrayList<>();
    private RecyclerView recyclerView;
    private FileLoaderTask loader;
    /**
     * Stays false when there are no arguments or the key is absent.
     */
    private boolean loadBucket;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read here because onViewCreated, which runs after this, uses it to choose the loader
        // mode.
        Bundle bundle = getArguments();
        if (bundle != null) {
            loadBucket = bundle.getBoolean("loadBucket", false);
        }
        View view = inflater.inflate(R.layout.tabfragment, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        emptyView = (TextView)view.findViewById(R.id.txt_nodata);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.addItemDecoration(new SpacingItemDecoration(10));

        recyclerView.setAdapter(adapter);

        adapter.setOnItemLongClickListener(new MediaGridLongClickListener(this));
        adapter.setOnItemClickListener(new MediaGridItemClickListener(this));

        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        adapter = new MediaListAdapter(getActivity(), files);
        // Gives the adapter a reference back to this fragment.
        adapter.fragment = this;
    }

    public MediaListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The task field outlives a rebuilt view, so a task still pending or running is reused
        // instead of started twice. Its listener reads this fragment's views when it finishes, and
        // so updates the current ones.
        if (loader == null || loader.getStatus() == AsyncTask.Status.FINISHED) {
            loader = new FileLoaderTask(getActivity(), new MediaGridScanListener(this));
            // Mode 16 when loadBucket is true, otherwise 3.
            int mode = loadBucket ? 16 : 3;
            loader.startTask(mode);
        }
    }


    public void refresh() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * The row view is passed on so that Details can launch its transition from it.
     */
    final void showPlayOptions(int position, View view) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                getActivity());

        dialogBuilder.setItems(new CharSequence[]{getString(R.string.option_play), getString(R.string.option_details)},
                new MediaGridOptionsListener( this, position,view));
        dialogBuilder.show();
    }
}
