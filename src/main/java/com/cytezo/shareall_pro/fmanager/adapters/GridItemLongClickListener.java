package com.cytezo.shareall_pro.fmanager.adapters;

import android.view.View;

/**
 * Receives grid cell long presses as section, offset, adapter position and id.
 */
public interface GridItemLongClickListener {
    void onItemLongClick(View view, int section, int offset, int index, long id);
}
