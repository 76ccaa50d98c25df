/*
 * Handles the Play/Details dialog of MediaGridFragment, using the position and row view captured
 * when the dialog was built.
 */
package com.cytezo.shareall_pro.fragment;

import android.content.DialogInterface;
import android.view.View;

import com.cytezo.shareall_pro.fmanager.MediaItem;
import com.cytezo.shareall_pro.fmanager.utils.FileUtils;
import com.cytezo.shareall_pro.fmanager.utils.SharedElementTransitions;

class MediaGridOptionsListener implements DialogInterface.OnClickListener {
    final MediaGridFragment fragment;
    final int position;
    /**
     * The pressed row view, used as the shared element when the details screen is launched.
     */
    final View itemView;

    MediaGridOptionsListener(MediaGridFragment fragment, int position, View view) {
        this.fragment = fragment;
        this.position = position;
        this.itemView = view;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        // The item is looked up in the adapter's current items by the stored position.
        MediaItem item = fragment.adapter.getItem(position);
        // Choice 0 opens the file with its MIME type, 1 launches the details screen from the row
        // view with true, and other indices do nothing.
        if (which == 0)
            FileUtils.openFile(fragment.getActivity(), item.getPath(),
                    item.getMimeType());
        else if (which == 1)
            SharedElementTransitions.launchFileDetails(fragment.getActivity(), itemView, item, true);
    }
}
