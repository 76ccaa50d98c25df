/*
 * Handles the Open/Details dialog of FileListFragment for the row whose position was captured when
 * the dialog was built.
 */
package com.cytezo.shareall_pro.fragment;

import android.content.DialogInterface;

import com.cytezo.shareall_pro.fmanager.MediaItem;
import com.cytezo.shareall_pro.fmanager.utils.FileUtils;

class FileListOptionsListener implements DialogInterface.OnClickListener {
    final FileListFragment fragment;
    final int position;

    FileListOptionsListener(FileListFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        // The item is read from the adapter's current items at click time, using the position
        // fixed at construction.
        MediaItem item = fragment.adapter.getItem(position);
        // Choice 0 opens the file with its MIME type, 1 shows details, and any other index does
        // nothing.
        if (which == 0)
            FileUtils.openFile(fragment.getActivity(), item.getPath(),
                    item.getMimeType());
        else if (which == 1)
            fragment.showDetails(item);
    }
}
