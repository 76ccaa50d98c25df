/*
 * Binds a list of FileData transfers to rows that show the name, the amount transferred, a
 * progress bar, a completion frame and a thumbnail or category icon. Rows are recycled through a
 * RowHolder stored as the view tag. The action button hands that holder to RowClickListener, so a
 * tap greys the row, and getView keeps that look on later binds through the holder's disabled
 * flag. The complete flag, set from outside, decides whether binding also starts thumbnail tasks.
 */
package com.app.share.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.share.util.FileData;
import com.cytezo.shareall_pro.R;
import com.cytezo.shareall_pro.fmanager.BucketThumbnailTask;
import com.cytezo.shareall_pro.fmanager.ThumbnailExecutor;
import com.cytezo.shareall_pro.fmanager.ThumbnailTask;
import com.cytezo.shareall_pro.fmanager.utils.FileUtils;

import java.util.ArrayList;

public class FileTransferAdapter extends BaseAdapter{

	/**
	 * Package-visible so that RowClickListener can resolve colours with it.
	 */
	Context mContext;		
	private LayoutInflater mLayoutInflater;
	private ArrayList<FileData> files;
	/**
	 * Fixed at construction; when it is false, every row's action button is removed from the
	 * layout.
	 */
	private final boolean actionEnabled;
	/**
	 * Starts as true; when it is false, getView starts no thumbnail tasks and leaves the image
	 * view as the recycled row had it.
	 */
	private boolean complete = true;
	
	public FileTransferAdapter(final Context context, final ArrayList<FileData> files, final boolean actionEnabled)
	{
		this.files = files;
		this.mContext = context;
		this.actionEnabled = actionEnabled;
		mLayoutInflater = LayoutInflater.from(context);		
	}
	
	public void setComplete(boolean complete) {
		this.complete = complete;
	}

	public boolean isComplete() {
		return complete;
	}

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public Object getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		RowHolder holder = null;
		
		// A row is inflated only when no view is offered for recycling; otherwise its holder is
		// read back from the tag set here.
		if(convertView == null ) {	
			convertView = mLayoutInflater.inflate(R.layout.view_file_transfer_row, parent, false);
			holder = new RowHolder(convertView);
			
			convertView.setTag(holder);
		}
		else {
			holder = (RowHolder) convertView.getTag();
		}
		
		// The disabled flag belongs to the holder that RowClickListener marked, so it follows the
		// recycled view rather than the file at this position.
		if(holder.disabled) {
			holder.actionButton.setVisibility(View.INVISIBLE);
			holder.nameText.setTextColor(ContextCompat.getColor(mContext, R.color.disable_black));
			holder.transferText.setTextColor(ContextCompat.getColor(mContext, R.color.disable_fm_maintext_color));
		}
		else {
			holder.actionButton.setVisibility(View.VISIBLE);
			holder.nameText.setTextColor(Color.BLACK);
			holder.transferText.setTextColor(ContextCompat.getColor(mContext, R.color.fm_maintext_color));
		}
		
		holder.selectionFrame.setVisibility(files.get(position).isCompleted() ?  View.VISIBLE : View.GONE );
		
		String transferText = files.get(position).getTransferTxt();
		// Before any transfer text is recorded, the row shows "0 KB / " followed by the formatted
		// total size.
		if(transferText == null)
			transferText = 0 + " KB / " + FileUtils.formatSize(files.get(position).getFileSize());
		
		int transferProgress = files.get(position).getTransferProgress();
		// Negative progress is shown as zero; for example, -1 sets the bar to 0.
		if(transferProgress<0)
			transferProgress = 0;
		
		holder.progressBar.setProgress(transferProgress);
		holder.transferText.setText(transferText);
		holder.nameText.setText(files.get(position).getFileName());
		
		if(complete){
			// media type 2 is loaded as an image thumbnail, everything else gets a category icon
			if(files.get(position).getMediaType() == 2){
				// Reads the side length from a dimension resource and truncates it to whole
				// pixels, so 48.7 becomes 48.
				final int imageSideDimen = (int)mContext.getResources().getDimension(R.dimen.fm_list_img_height);
				if(files.get(position).getFilePath()!=null){
					// The context is cast to Activity here, so image rows need an Activity-backed
					// adapter; a null path skips loading entirely.
					final BucketThumbnailTask downloadTask = new BucketThumbnailTask((Activity)mContext,holder.categoryImage,false,imageSideDimen,position);
					downloadTask.executeOnExecutor(ThumbnailExecutor.THREAD_POOL_EXECUTOR, files.get(position).getFilePath());
				}
			}else{
				// Other media types go through ThumbnailTask with the category icon for their
				// type, and this runs even when the path is null.
				ThumbnailTask thumbnailTask = new ThumbnailTask(mContext,holder.categoryImage,120, FileUtils.getCategoryIcon(files.get(position).getMediaType()));
				thumbnailTask.executeOnExecutor(ThumbnailExecutor.THREAD_POOL_EXECUTOR, files.get(position).getFilePath());
			}
		}
		
		if(actionEnabled) {
			// Tagging the button with the holder lets RowClickListener reach this row's views; a
			// new listener is attached on every bind.
			holder.actionButton.setTag(holder);
			holder.actionButton.setOnClickListener(new RowClickListener(this));
		}
		else {
			// GONE here overrides the VISIBLE set above for rows that are not disabled.
			holder.actionButton.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	

}
