/*
 * Fills a three-column grid with one tile per image folder found in the device's MediaStore image
 * table, and reports a tapped tile to the host activity. onAttach builds the adapter over the
 * shared buckets list and casts the host to BucketClickListener. onCreateView then wires that
 * adapter into the RecyclerView. onViewCreated runs loadBuckets, which reads images newest first,
 * keeps one Bucket per folder with a count from countImagesInBucket, and updates the adapter,
 * spinner and empty view.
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
import android.widget.AdapterView;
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

public class BucketGridFragment extends Fragment {
    private ProgressBar progressBar;
    BucketAdapter adapter;
    BucketClickListener listener;
    private RecyclerView recyclerView;
    private TextView emptyView;
    /**
     * Kept across view recreation, so a later load only appends buckets that are not already
     * present according to Bucket's equals.
     */
    private ArrayList<Bucket> buckets = new ArrayList<>();

    public BucketGridFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.tabfragment, container,
                false);
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        emptyView = (TextView) root.findViewById(R.id.txt_nodata);

        // grid with 3 columns
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 3);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpacingItemDecoration(10));
        recyclerView.setAdapter(adapter);
        // Long presses are consumed with no action.
        adapter.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                return true;
            }
        });

        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position indexes the adapter's current list; the tile's title goes to the host
                // along with the fixed value 1.
                Bucket bucket = adapter.getBucket(position);
                if (listener != null) {
                    listener.onSearchQuery(1, bucket.title);
                }
            }
        });

        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Built here rather than in onCreateView because onCreateView calls setAdapter and the
        // listener setters on it right away; it wraps the same buckets list that loadBuckets
        // fills.
        adapter = new BucketAdapter(getActivity(), 0, buckets, false);
        try {
            listener = (BucketClickListener) context;
        } catch (ClassCastException e) {
            // Rethrown with a message naming the host, so a host that does not implement
            // BucketClickListener fails at attach time rather than on the first tap.
            throw new ClassCastException(context.toString()
                    + " must implement IBucketClick");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // loadBuckets runs on the calling thread, so the main query and every per-folder count
        // query finish before this returns.
        loadBuckets();
    }

    private void loadBuckets() {
        // Rows come newest first by DATE_TAKEN, so the first row seen for a folder supplies that
        // bucket's path and timestamp, and later rows that compare equal are skipped by the
        // contains check.
        Cursor cursor = getActivity().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaProjections.imageProjection,
                null,
                null,
                MediaStore.Images.Media.DATE_TAKEN + " DESC"); // Get latest content

        try {
            if (cursor != null) {
                Bucket bucket;
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID));
                    String title = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                    bucket = new Bucket(id, title, path, false);
                    // DATE_ADDED is in seconds; multiplying by 1000 gives milliseconds, e.g. 1,600
                    // s becomes 1,600,000 ms.
                    bucket.timestamp = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED)) * 1000;

                    if (!buckets.contains(bucket)) {
                        // A separate query per new bucket, so the count covers every image with
                        // that bucket id, not only the rows seen so far.
                        bucket.count = countImagesInBucket(bucket.id);
                        File file = new File(bucket.path);
                        // A bucket whose image's parent directory no longer exists on disk is not
                        // added, even though MediaStore still lists it.
                        if (file.getParentFile().exists()) {
                            buckets.add(bucket);
                        }
                    }
                }
            }
            // The list is handed over only when the query returned rows. The spinner is hidden
            // either way, and with no bucket kept the empty view shows.
            if (cursor != null && cursor.getCount() > 0) {
                adapter.setBuckets(buckets);
            }
            progressBar.setVisibility(View.GONE);
            emptyView.setVisibility(buckets.isEmpty() ? View.VISIBLE : View.GONE);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public int countImagesInBucket(int bucketId) {
        // The id is quoted into the selection text, e.g. bucketId 42 yields bucket_id = "42"; no
        // selection arguments are passed.
        String bucketImageWhere = MediaStore.Images.ImageColumns.BUCKET_ID + " = " + "\"" + bucketId + "\"";
        String[] columns = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.BUCKET_ID};
        Cursor countCursor = null;
        try {

            countCursor = getActivity().getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                    bucketImageWhere, null, null);
            // The result is the number of rows with that bucket id; a null cursor or any exception
            // from the query gives 0.
            if (countCursor != null)
                return countCursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (countCursor != null) {
                countCursor.close();
            }
        }

        return 0;
    }

}
