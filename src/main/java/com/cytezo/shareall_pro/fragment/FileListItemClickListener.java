/*
 * Tapping a file row hands its path and item to the SendActivity selection, then redraws that one
 * row so its selected state shows.
 */
package com.cytezo.shareall_pro.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.cytezo.shareall_pro.activity.SendActivity;
import com.cytezo.shareall_pro.fmanager.MediaItem;

class FileListItemClickListener implements AdapterView.OnItemClickListener {
    final FileListFragment fragment;

    FileListItemClickListener(FileListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // get item
        MediaItem item = fragment.adapter.getItem(position);
        ((SendActivity) fragment.getActivity()).selectPath(item.getPath(),item);
        // Only this position is rebound, so the rest of the list keeps its state without a full
        // refresh.
        fragment.adapter.notifyItemChanged(position);
    }
}
