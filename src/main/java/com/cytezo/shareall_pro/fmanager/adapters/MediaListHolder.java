/*
 * Holds the views of one media list row for MediaListAdapter, which sets them directly while
 * binding. Clicks and long presses on the whole row go to the adapter, which reports the holder's
 * adapter position to its AdapterView-style listeners; clearAnimation lets the adapter stop the
 * row's slide-in when it detaches.
 */
package com.cytezo.shareall_pro.fmanager.adapters;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytezo.shareall_pro.R;

public class MediaListHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    final MediaListAdapter adapter;
    CardView container;
    ImageView icon;
    TextView nameView, pathView, sizeView;
    FrameLayout checkView;

    public MediaListHolder(MediaListAdapter adapter, View v) {
        super(v);

        this.adapter = adapter;
        container = (CardView) v.findViewById(R.id.container);
        icon = (ImageView) v.findViewById(R.id.img_category);
        nameView = (TextView) v.findViewById(R.id.txt_medianame);
        // MediaListAdapter fills pathView with the formatted date added, not the path.
        pathView = (TextView) v.findViewById(R.id.txt_mediapath);
        sizeView = (TextView) v.findViewById(R.id.txt_mediasize);
        checkView = (FrameLayout) v.findViewById(R.id.checkTextViewFromMediaChooserGridItemRowView);
        v.setOnClickListener(this);
        v.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View view) {
        adapter.dispatchItemClick(this);
    }

    @Override
    public boolean onLongClick(View view) {
        adapter.dispatchItemLongClick(this);
        // Returning true consumes the long press, so no click follows on release.
        return true;
    }

    public void clearAnimation() {
        container.clearAnimation();
    }
}
