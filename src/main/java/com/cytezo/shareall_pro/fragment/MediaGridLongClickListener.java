/*
 * Turns a long press on a media row into the Play/Details dialog, passing the row view along.
 */
package com.cytezo.shareall_pro.fragment;

import android.view.View;
import android.widget.AdapterView;

class MediaGridLongClickListener implements AdapterView.OnItemLongClickListener {

    final MediaGridFragment fragment;

    MediaGridLongClickListener(MediaGridFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        fragment.showPlayOptions(position, view);
        // Returning true consumes the press so no tap follows.
        return true;

    }
}
