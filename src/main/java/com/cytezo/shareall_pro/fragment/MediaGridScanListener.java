/*
 * Delivers loader results to MediaGridFragment, filling its adapter and hiding the spinner.
 */
package com.cytezo.shareall_pro.fragment;

import android.view.View;

import com.cytezo.shareall_pro.fmanager.MediaItem;
import com.cytezo.shareall_pro.fmanager.ScanListener;

import java.util.List;

class MediaGridScanListener implements ScanListener {
    final MediaGridFragment fragment;

    MediaGridScanListener(MediaGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMediaScanned(int mode, List<MediaItem> result, String message, List<MediaItem> apps) {
        // Only an empty result changes the empty view; a non-empty result leaves its visibility as
        // it was.
        if (result.size() == 0){
            fragment.emptyView.setVisibility(View.VISIBLE);
        }
        fragment.adapter.setItems(result);
        // Runs in every case, so the spinner goes away even when nothing was found.
        fragment.progressBar.setVisibility(View.GONE);

    }
}
