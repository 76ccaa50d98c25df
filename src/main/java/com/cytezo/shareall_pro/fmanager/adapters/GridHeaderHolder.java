package com.cytezo.shareall_pro.fmanager.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cytezo.shareall_pro.R;

// Provide a reference to the views for each data item
// Complex data items may need more than one view per item, and
// you provide access to all the views for a data item in a view holder

public class GridHeaderHolder extends RecyclerView.ViewHolder {
    /**
     * Holds the owning grid adapter and the header title view, found by R.id.header.
     */
    final MediaGridAdapter adapter;
    TextView headerText;

    public GridHeaderHolder(MediaGridAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;
        headerText = (TextView) v.findViewById(R.id.header);
    }
}
