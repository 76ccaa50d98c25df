/*
 * Consumes long presses on bucket grid items without doing anything.
 */
package com.cytezo.shareall_pro.fragment;

import android.view.View;
import android.widget.AdapterView;

class BucketLongClickListener implements AdapterView.OnItemLongClickListener {
    final BucketFragment fragment;

    BucketLongClickListener(BucketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Returning true marks the press handled, so no plain click follows.
        return true;
    }
}
