package com.cytezo.shareall_pro.fragment;

import android.view.View;

import com.cytezo.shareall_pro.fmanager.MediaItem;
import com.cytezo.shareall_pro.fmanager.ScanListener;

import java.util.List;

class FileListScanListener implements ScanListener {
    final FileListFragment fragment;

    FileListScanListener(FileListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMediaScanned(int mode, List<MediaItem> result, String message, List<MediaItem> apps) {
        // The result must not be null. An empty result shows the empty view and any other hides
        // it. Items are set and the spinner is hidden in every case.
        fragment.emptyView.setVisibility(result.size() == 0 ? View.VISIBLE : View.GONE);
        fragment.adapter.setItems(result);
        fragment.progressBar.setVisibility(View.GONE);
    }
}
