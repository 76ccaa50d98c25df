/*
 * Turns a long press on a file row into the options dialog for that position.
 */
package com.cytezo.shareall_pro.fragment;

import android.view.View;
import android.widget.AdapterView;

class FileListLongClickListener implements AdapterView.OnItemLongClickListener {
    final FileListFragment fragment;

    FileListLongClickListener(FileListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        fragment.showOptionsDialog(position);
        // Returning true consumes the press, so the tap handler does not also fire.
        return true;
    }
}
