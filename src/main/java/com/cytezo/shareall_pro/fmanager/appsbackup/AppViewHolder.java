/*
 * Holds the views of one app row. It sets the status button's label once at creation from the
 * adapter's viewMode, and passes taps and long presses back to the adapter, which calls the
 * registered listeners.
 */
package com.cytezo.shareall_pro.fmanager.appsbackup;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytezo.shareall_pro.R;

public class AppViewHolder extends RecyclerView.ViewHolder implements
		View.OnClickListener, View.OnLongClickListener {

	CardView container;
	ImageView icon;
	TextView nameText;
	protected ImageView statusIcon;
	private Button statusButton;
	/**
	 * Read during construction for viewMode and context, so the adapter must be fully set up
	 * before holders are built.
	 */
	final AppBackupAdapter adapter;

	public AppViewHolder(AppBackupAdapter adapter, final View view) {

		super(view);
		this.adapter = adapter;
		container = (CardView) view.findViewById(R.id.container);
		icon = (ImageView) view.findViewById(R.id.img_category);
		nameText = (TextView) view.findViewById(R.id.txt_medianame);
		statusIcon = (ImageView) view
				.findViewById(R.id.checkTextViewFromMediaChooserGridItemRowView);
		statusButton = (Button) view.findViewById(R.id.app_status);
		// Any mode other than 1 or 2 leaves the button text as the layout defines it.
		if (adapter.viewMode == 1) {
			statusButton.setText(adapter.context.getString(R.string.option_backup));
		} else if (adapter.viewMode == 2) {
			statusButton.setText(adapter.context.getString(R.string.option_restore));
		}
		view.setOnClickListener(this);
		view.setOnLongClickListener(this);
	}

	@Override
	public void onClick(View v) {
		adapter.dispatchItemClick(this);
	}

	@Override
	public boolean onLongClick(View v) {
		adapter.dispatchItemLongClick(this);
		// Returning true consumes the long press, so no click follows when the finger is lifted.
		return true;
	}

	/**
	 * Called by the adapter when the row leaves the window, to stop a slide-in still running.
	 */
	public void clearAnimation() {
		container.clearAnimation();
	}
}
