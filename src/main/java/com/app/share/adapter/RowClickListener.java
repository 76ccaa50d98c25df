/*
 * Handles a row's action button: it reads the RowHolder stored as the button's tag, marks the
 * holder disabled, hides the button, resets progress to zero and greys both texts.
 */
package com.app.share.adapter;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.cytezo.shareall_pro.R;

class RowClickListener implements View.OnClickListener {
	
	final FileTransferAdapter adapter;
	
	RowClickListener(final FileTransferAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		
		final RowHolder holder = (RowHolder) v.getTag();
		// getView checks this flag on later binds of the same view, so the greyed look and hidden
		// button persist.
		holder.disabled = true;
		holder.actionButton.setVisibility(View.INVISIBLE);
		holder.progressBar.setProgress(0);
		
		holder.nameText.setTextColor(ContextCompat.getColor(this.adapter.mContext, R.color.disable_black));
		holder.transferText.setTextColor(ContextCompat.getColor(this.adapter.mContext, R.color.disable_fm_maintext_color));
		
	}
	
}
