/*
 * Holds the views of one app row and forwards taps and long presses on the whole row to its owning
 * AppsAdapter, which turns the holder's adapter position into a section and offset for its
 * listeners. The adapter fills these views directly while binding and calls clearAnimation when
 * the row detaches from the window.
 */
package com.cytezo.shareall_pro.fmanager.adapters;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytezo.shareall_pro.R;

public class AppItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    final AppsAdapter adapter;
    CardView container;
    ImageView thumbnail;
    TextView nameView, sizeView;
    protected FrameLayout checkView;

    public AppItemHolder(AppsAdapter adapter, View v) {
        super(v);

        this.adapter = adapter;
        container = (CardView) v.findViewById(R.id.container);
        thumbnail = (ImageView) v.findViewById(R.id.img_category);
        nameView = (TextView) v.findViewById(R.id.txt_medianame);
        sizeView = (TextView) v.findViewById(R.id.txt_mediasize);
        checkView = (FrameLayout) v.findViewById(R.id.checkTextViewFromMediaChooserGridItemRowView);
        // Listeners sit on the root view, so a tap anywhere on the row counts as a click on the
        // item.
        v.setOnClickListener(this);
        v.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View view) {
        adapter.dispatchClick(this);
    }

    @Override
    public boolean onLongClick(View view) {
        adapter.dispatchLongClick(this);
        // Returning true consumes the long press, so no regular click follows when the finger
        // lifts.
        return true;
    }

    public void clearAnimation() {
        container.clearAnimation();
    }
}
