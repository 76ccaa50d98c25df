/*
 * Shows the device's video folders from MediaStore in a three-column grid and reports a tapped
 * folder to the host activity. onAttach builds the BucketAdapter over the buckets list and casts
 * the host to BucketClickListener. onCreateView then wires that adapter and the click helpers into
 * the RecyclerView, and onViewCreated fills the list synchronously through loadBuckets. The helper
 * listeners hold this fragment and read its package-private adapter and listener fields.
 */
package com.cytezo.shareall_pro.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytezo.shareall_pro.R;
import com.cytezo.shareall_pro.fmanager.Bucket;
import com.cytezo.shareall_pro.fmanager.MediaProjections;
import com.cytezo.shareall_pro.fmanager.adapters.BucketAdapter;
import com.cytezo.shareall_pro.fmanager.adapters.SpacingItemDecoration;
import com.cytezo.shareall_pro.fmanager.BucketClickListener;

import java.io.File;
import java.util.ArrayList;

public class BucketFragment extends Fragment {

    /**
     * Created in onAttach, which runs before onCreateView attaches it to the grid.
     */
    BucketAdapter adapter;
    //Video folders found in MediaStore
    private ArrayList<Bucket> buckets = new ArrayList<>();
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView emptyView;
    /**
     * The host context cast in onAttach; BucketItemClickListener checks it for null before using
     * it.
     */
    BucketClickListener listener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tabfragment, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        emptyView = (TextView) view.findViewById(R.id.txt_nodata);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpacingItemDecoration(10));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemLongClickListener(new BucketLongClickListener(this));
        adapter.setOnItemClickListener(new BucketItemClickListener(this));
        return view;
    }

    public BucketAdapter getAdapter() {
        return adapter;
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Built here because onCreateView sets this adapter on the grid and gives it click
        // listeners, so it must already exist.
        adapter = new BucketAdapter(getActivity(), 0, buckets, true);
        adapter.host = this;
        // A host that does not implement BucketClickListener fails attachment with a
        // ClassCastException instead of failing later on a click.
        try {
            listener = (BucketClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement IBucketClick");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on the main thread, since loadBuckets does all its queries synchronously.
        loadBuckets();
    }

    /**
     * Queries MediaStore for video buckets and fills the adapter with them
     */
    private void loadBuckets() {
        // Rows come newest first by DATE_TAKEN, so the first row seen for a folder sets that
        // bucket's path and timestamp. Later rows of the same folder are skipped by the contains
        // check, which relies on Bucket's equality.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaProjections.videoProjection,
                null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");
        try {
            //Check whether cursor is null or not
            if (cursor != null) {
                //Loop through the folders fetch
                while (cursor.moveToNext()) {
                    //Temporarily hold the video bucket data so it could be checked on whether to add or not
                    Bucket bucket = new Bucket(cursor.getInt(cursor.getColumnIndex(
                            MediaStore.Video.Media.BUCKET_ID)), cursor.getString(cursor.getColumnIndex(
                            MediaStore.Video.Media.BUCKET_DISPLAY_NAME)), cursor.getString(cursor.getColumnIndex(
                            MediaStore.Video.Media.DATA)), false);
                    // DATE_ADDED is in seconds, and multiplying by 1000L gives milliseconds, e.g.
                    // 1500000000 becomes 1500000000000.
                    bucket.timestamp = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED)) * 1000L;
                    //Skip buckets already in the list and those whose folder no longer exists
                    if (!buckets.contains(bucket)) {
                        // One count query runs for each new folder, before the existence test, so
                        // folders dropped below are still counted.
                        bucket.count = countVideos(bucket.id);
                        // The folder is the parent of this first video's file path; if that
                        // directory is gone, the bucket is not kept.
                        if (new File(bucket.path).getParentFile().exists()) {
                            buckets.add(bucket);
                        }
                    }
                }
            }
            //Show the buckets when there were results; the empty view when no folder was kept
            if (cursor != null && cursor.getCount() > 0) {
                adapter.setBuckets(buckets);
            }
            progressBar.setVisibility(View.GONE);
            // If rows existed but every folder was dropped, setBuckets still ran with an empty
            // list and the empty view is shown.
            emptyView.setVisibility(buckets.isEmpty() ? View.VISIBLE : View.GONE);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Counts the rows of a query instead of reading any column. A null cursor or any exception
     * gives 0, and the cursor is always closed in finally.
     */
    public int countVideos(int bucketId) {
        Cursor cursor = null;
        try {
            // The id is written into the clause in quotes, e.g. 42 is compared as "42", with no
            // selection arguments.
            String selection = MediaStore.Video.Media.BUCKET_ID + " = \"" + bucketId + "\"";
            String[] projection = new String[]{MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.BUCKET_ID};
            cursor = getActivity().getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                    selection, null, null);
            if (cursor != null) {
                return cursor.getCount();
            } else
                return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

}
