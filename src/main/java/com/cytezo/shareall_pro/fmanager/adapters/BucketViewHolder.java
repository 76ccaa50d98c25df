/*
 * Holds the views of one folder card and forwards clicks and long clicks to its BucketAdapter,
 * which turns them into listener calls with the holder's adapter position.
 */
package com.cytezo.shareall_pro.fmanager.adapters;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytezo.shareall_pro.R;

class BucketViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    final BucketAdapter adapter;
    CardView container;
    ImageView thumbnail;
    FrameLayout checkMark;
    TextView nameView, countView;

    public BucketViewHolder(BucketAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;

        container = (CardView) view.findViewById(R.id.container);
        thumbnail = (ImageView) view.findViewById(
                R.id.imageViewFromMediaChooserBucketRowView);
        checkMark = (FrameLayout) view.findViewById(
                R.id.checkTextViewFromMediaChooserGridItemRowView);
        nameView = (TextView) view.findViewById(R.id.txt_medianame);
        countView = (TextView) view.findViewById(R.id.totalcount);
        view.setOnClickListener(this);
        // The listeners are set on the whole row view, so a tap anywhere on the card counts.
        view.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View view) {
        adapter.dispatchClick(this);
    }

    @Override
    public boolean onLongClick(View view) {
        adapter.dispatchLongClick(this);
        // Returning true consumes the long press, so no ordinary click fires after it.
        return true;
    }

    /**
     * The adapter calls this on detach to stop any running entry animation.
     */
    public void clearAnimation() {
        container.clearAnimation();
    }
}
