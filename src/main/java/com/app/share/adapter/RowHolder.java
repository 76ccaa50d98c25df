/*
 * Caches the child views of one transfer row. They are looked up once when FileTransferAdapter
 * inflates the row and are reused through the view tag on every later bind.
 */
package com.app.share.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytezo.shareall_pro.R;

class RowHolder {
	
	/**
	 * Starts false; RowClickListener sets it after the action button is tapped, and getView then
	 * hides the button and greys the texts.
	 */
	public boolean disabled;
	public TextView nameText;
	public TextView transferText;
	public ProgressBar progressBar;
	public ImageView categoryImage;		
	public Button actionButton;
	public FrameLayout selectionFrame;
	
	public RowHolder(final View convertView) {
		
		this.categoryImage = (ImageView) convertView.findViewById(R.id.img_category);			
		this.nameText = (TextView) convertView.findViewById(R.id.txt_medianame);
		this.transferText = (TextView) convertView.findViewById(R.id.txt_transfer);
		this.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_transfer);
		
		this.actionButton = (Button) convertView.findViewById(R.id.btn_action);	
		// getView shows this frame only for files whose transfer is completed.
		this.selectionFrame = (FrameLayout) convertView.findViewById(R.id.checkTextViewFromMediaChooserGridItemRowView);
		
	}
	
}
