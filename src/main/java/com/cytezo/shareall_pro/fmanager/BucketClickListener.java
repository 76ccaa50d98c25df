/*
 * Callback by which a bucket grid reports a tapped bucket to its host.
 */
package com.cytezo.shareall_pro.fmanager;

/**
 * Implemented by the activity hosting the bucket grids. option tells which tab the bucket belongs
 * to (1 images, 2 videos) and query is the bucket's title.
 */
public interface BucketClickListener {
    void onSearchQuery(int option, String query);
}
