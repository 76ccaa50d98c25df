/*
 * Tapping a bucket looks it up by position and passes its title with code 2 to the host's
 * onSearchQuery.
 */
package com.cytezo.shareall_pro.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.cytezo.shareall_pro.fmanager.Bucket;

class BucketItemClickListener implements AdapterView.OnItemClickListener {
    final BucketFragment fragment;

    BucketItemClickListener(BucketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bucket bucket = fragment.adapter.getBucket(position);
        // The tap is ignored when no host listener was set.
        if (fragment.listener != null) {
            fragment.listener.onSearchQuery(2, bucket.title);
        }
    }
}
