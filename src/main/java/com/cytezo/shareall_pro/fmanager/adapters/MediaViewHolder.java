/*
 * Holds the views of one media grid cell and forwards clicks and long clicks to its MediaAdapter,
 * which maps them to listener calls.
 */
package com.cytezo.shareall_pro.fmanager.adapters;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytezo.shareall_pro.R;

public class MediaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    final MediaAdapter adapter;
    CardView container;
    ImageView thumbnail;
    TextView nameView;
    FrameLayout checkMark;

    public MediaViewHolder(MediaAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;

        container = (CardView) view.findViewById(R.id.container);
        thumbnail = (ImageView) view.findViewById(R.id.img_category);
        nameView = (TextView) view.findViewById(R.id.txt_medianame);
        checkMark = (FrameLayout) view.findViewById(
                R.id.checkTextViewFromMediaChooserGridItemRowView);

        // showNames is checked only here, so a later setShowNames call does not reach this
        // holder's label.
        if (!adapter.showNames) nameView.setVisibility(View.GONE);

        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
    }

    @Override
    public boolean onLongClick(View view) {
        adapter.dispatchLongClick(this);
        // Returns true so the long press is consumed and no click follows it.
        return true;
    }

    @Override
    public void onClick(View view) {
        adapter.dispatchClick(this);
    }

    /**
     * The adapter calls this on detach to stop the cell's entry animation.
     */
    public void clearAnimation() {
        container.clearAnimation();
    }
}
