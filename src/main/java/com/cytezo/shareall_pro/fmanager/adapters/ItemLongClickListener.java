/*
 * Receives app row long presses as section, offset, adapter position and id.
 */
package com.cytezo.shareall_pro.fmanager.adapters;

import android.view.View;

public interface ItemLongClickListener {
    void onItemLongClick(View view, int section, int offset, int index, long id);
}
