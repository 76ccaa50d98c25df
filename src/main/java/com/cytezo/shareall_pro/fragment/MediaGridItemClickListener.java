/*
 * Tapping a media row asks SendActivity to select its path, animates the row when that call
 * returns true, and sets the row's check mark from the activity's selection state.
 */
package com.cytezo.shareall_pro.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.cytezo.shareall_pro.R;
import com.cytezo.shareall_pro.activity.SendActivity;
import com.cytezo.shareall_pro.fmanager.MediaItem;

class MediaGridItemClickListener implements AdapterView.OnItemClickListener {
    final MediaGridFragment fragment;

    MediaGridItemClickListener(MediaGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // get item
        MediaItem item = fragment.adapter.getItem(position);
        // The animation runs only when selectPath reports true.
        if (((SendActivity) fragment.getActivity()).selectPath(item.getPath(), item))
            ((SendActivity) fragment.getActivity()).animate(view);

        // The check mark is updated directly on the tapped view instead of through
        // notifyItemChanged: shown if the activity reports the path selected, hidden otherwise.
        View selected = view.findViewById(R.id.checkTextViewFromMediaChooserGridItemRowView);
        if (((SendActivity) fragment.getActivity()).isPathSelected(item.getPath())) {
            selected.setVisibility(View.VISIBLE);
        } else selected.setVisibility(View.GONE);
    }
}
