/*
 * Adds the same spacing on all four sides of every item, so two neighbouring items end up twice
 * the spacing apart, for example 16 for a spacing of 8.
 */
package com.cytezo.shareall_pro.fmanager.adapters;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public SpacingItemDecoration(int spacing) {

        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = spacing;
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.top = spacing;

    }
}
