package com.cytezo.shareall_pro.fmanager.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cytezo.shareall_pro.R;

// Provide a reference to the views for each data item
// Complex data items may need more than one view per item, and
// you provide access to all the views for a data item in a view holder

public class AppsHeaderHolder extends RecyclerView.ViewHolder {
    /**
     * Keeps the owning adapter. headerText is found by R.id.header and receives the section title
     * on each bind.
     */
    final AppsAdapter adapter;
    TextView headerText;

    public AppsHeaderHolder(AppsAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;
        headerText = (TextView) v.findViewById(R.id.header);
    }
}
