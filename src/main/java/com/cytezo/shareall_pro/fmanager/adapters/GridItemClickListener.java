/*
 * Receives grid cell taps as section, offset, adapter position and id.
 */
package com.cytezo.shareall_pro.fmanager.adapters;

import android.view.View;

public interface GridItemClickListener {
    void onItemClick(View view, int section, int offset, int index, long id);
}
