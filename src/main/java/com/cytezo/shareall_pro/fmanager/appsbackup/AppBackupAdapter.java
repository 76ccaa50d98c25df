/*
 * Shows a list of AppInfo rows in a RecyclerView, either for backup (viewMode 1) or for restore
 * (viewMode 2). Each holder is built by inflateViewHolder and keeps a reference back to this
 * adapter. Its clicks come back through dispatchItemClick and dispatchItemLongClick to whichever
 * listeners were registered. Rows slide in the first time a position beyond any earlier one is
 * bound. The public selected array keeps one flag per row and is rebuilt whenever the list is
 * replaced.
 */
package com.cytezo.shareall_pro.fmanager.appsbackup;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

import com.cytezo.shareall_pro.R;

import java.util.List;

public class AppBackupAdapter extends
		RecyclerView.Adapter<AppViewHolder> {

	/**
	 * Held by reference, not copied, so removeItem also shrinks the list the caller passed in.
	 */
	private List<AppInfo> apps;		
	private AdapterView.OnItemClickListener onItemClickListener;
	private AdapterView.OnItemLongClickListener onItemLongClickListener;		
	/**
	 * Starts at -1 so that position 0 animates on its first bind.
	 */
	private int lastAnimatedPosition = -1;
	// 1 = backup list, 2 = restore list
	int viewMode = 0;
	Context context;

	public AppBackupAdapter(Context context, List<AppInfo> apps, int viewMode) {

		super();

		this.context = context;
		this.apps = apps;
		// One flag per row, all false; it is sized to the list at the moment it is created.
		selected = new boolean[this.apps.size()];
		this.viewMode = viewMode;
	}

	public void setItems(List<AppInfo> apps) {
		this.apps = apps;
		selected = new boolean[this.apps.size()];
		// Rebinds every visible row, since the positions of the old and new lists have no relation
		// to each other.
		notifyDataSetChanged();
	}

	@Override
	public AppViewHolder onCreateViewHolder(final ViewGroup
			parent, final int viewType) {

		return inflateViewHolder(parent, viewType);
	}

	public AppViewHolder inflateViewHolder(final ViewGroup
			parent, final int viewType) {

		View row = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.fmanager_appbackuprow, parent, false);

		// The holder reads viewMode and context from this adapter while it is being built, so both
		// must already be set.
		return new AppViewHolder(this, row);
	}

	@Override
	public void onBindViewHolder(final AppViewHolder holder,
			final int position) {

		bindItem(holder, position);
	}

	public void bindItem(AppViewHolder holder, int position) {

		AppInfo app = apps.get(position);

		// A null entry leaves the recycled holder's old icon and name in place, but the row is
		// still animated below.
		if (app != null) {

			Bitmap bitmap = app.getAppIcon();

			if (bitmap != null) {

				holder.icon.setImageBitmap(bitmap);
			} else {

				// With no cached bitmap, the icon is loaded from the stored APK file, with the
				// paths pointed at it. A file that cannot be read gives no info and falls through
				// to the catch.
				try {

					PackageInfo pInfo = context.getPackageManager()
							.getPackageArchiveInfo(app.getPath(), 0);

					pInfo.applicationInfo.sourceDir = app.getPath();
					pInfo.applicationInfo.publicSourceDir = app.getPath();
					holder.icon.setImageDrawable(context.getPackageManager()		
									.getApplicationIcon(pInfo.applicationInfo));
					
				} catch (Exception e) {

					// Clears the icon so a recycled holder does not keep showing the previous
					// app's image.
					holder.icon.setImageBitmap(null);
				}
			}

			holder.nameText.setText(app.getAppName());

			// Mode 1 shows the status icon only for apps already backed up, and mode 2 always
			// hides it. Any other mode leaves whatever visibility the recycled view had.
			if (viewMode == 1) {
				if (app.isBackedUp()) {
					holder.statusIcon.setVisibility(View.VISIBLE);
				} else {
					holder.statusIcon.setVisibility(View.GONE);
				}
			} else if (viewMode == 2) {
				holder.statusIcon.setVisibility(View.GONE);
			}
		}

		animateItem(holder.container, position);
	}

	private void animateItem(View view, int position) {

		// Example: after binding positions 0 to 5, lastAnimatedPosition is 5. Scrolling back to
		// position 3 plays nothing, and binding position 6 plays the animation and sets it to 6.
		if (position > lastAnimatedPosition) {

			Animation anim = AnimationUtils.loadAnimation(context,
					R.anim.bottom_to_top);
			view.startAnimation(anim);
			lastAnimatedPosition = position;
		}
	}

	public AppInfo getItem(int position) {
		return apps.get(position);
	}

	/**
	 * Removes a row from the list shown, which is the fragment's full list or, during a search, a
	 * filtered copy of it.
	 */
	final void removeItem(int position) {
		// List.remove throws for a position outside the list. The notify call comes after the
		// removal so RecyclerView animates the rows below moving up.
		apps.remove(position);
		notifyItemRemoved(position);
	}

	public void detachHolder(AppViewHolder holder) {
		super.onViewDetachedFromWindow(holder);
		// Stops a slide-in still running on a row that scrolls off, so it does not resume when the
		// view is reused.
		holder.clearAnimation();
	}

	@Override
	public int getItemCount() {
		return apps.size();
	}

	public void setOnItemClickListener(
			AdapterView.OnItemClickListener clickListener) {
		onItemClickListener = clickListener;
	}

	public void setOnItemLongClickListener(
			AdapterView.OnItemLongClickListener longClickListener) {
		onItemLongClickListener = longClickListener;
	}

	final void dispatchItemClick(AppViewHolder holder) {
		if (onItemClickListener != null) {
			// The parent view is passed as null. The position can be RecyclerView.NO_POSITION
			// while a layout is pending, and the item id is NO_ID unless stable ids are enabled.
			onItemClickListener.onItemClick(null, holder.itemView,
					holder.getAdapterPosition(), holder.getItemId());
		}
	}

	final void dispatchItemLongClick(AppViewHolder holder) {
		if (onItemLongClickListener != null) {
			onItemLongClickListener.onItemLongClick(null, holder.itemView,
					holder.getAdapterPosition(), holder.getItemId());
		}
	}

	@Override
	public void onViewDetachedFromWindow(AppViewHolder
			holder) {
		detachHolder(holder);
	}

	/**
	 * Indexed by adapter position. It is replaced, not resized, by the constructor and setItems.
	 */
	public boolean[] selected;	
}
