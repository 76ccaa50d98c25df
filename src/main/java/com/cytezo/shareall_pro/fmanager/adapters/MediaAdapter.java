/*
 * RecyclerView adapter for a three-column grid of MediaItem entries. Each bind sizes the thumbnail
 * and check mark, shows the check mark when SendActivity reports the path selected, and picks a
 * thumbnail source by media type. It also labels the cell with the file name and plays an entry
 * animation once per new position. Clicks arrive through MediaViewHolder and are passed on to
 * AdapterView-style listeners.
 */
package com.cytezo.shareall_pro.fmanager.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.cytezo.shareall_pro.R;
import com.cytezo.shareall_pro.ShareAllApplication;
import com.cytezo.shareall_pro.activity.SendActivity;
import com.cytezo.shareall_pro.fmanager.MediaItem;
import com.cytezo.shareall_pro.fmanager.ThumbnailExecutor;
import com.cytezo.shareall_pro.fmanager.ThumbnailTask;
import com.cytezo.shareall_pro.fmanager.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter<MediaViewHolder> {

    private List<MediaItem> items = new ArrayList<>();
    private AdapterView.OnItemClickListener itemClickListener;
    private AdapterView.OnItemLongClickListener itemLongClickListener;
    private PackageManager packageManager;

    private Context mContext;
    /**
     * iconPadding is in pixels and is subtracted from the cell size for app entries (mediaType 4),
     * so their icons are drawn smaller than the cell.
     */
    private int cellSize, iconPadding = 120;
    private int lastAnimatedPosition = -1;
    /**
     * MediaViewHolder reads this in its constructor, so setShowNames affects only holders created
     * afterwards.
     */
    boolean showNames=true;

    public MediaAdapter(Context mContext, List<MediaItem> items) {
        // With a null context nothing is stored: the list stays empty and cellSize stays 0, so the
        // given items are never shown.
        if (mContext != null) {
            this.items = items;
            this.mContext = mContext;
            packageManager = mContext.getPackageManager();
            int width = ShareAllApplication.width;

            int padding = mContext.getResources().getDimensionPixelSize(R.dimen.fm_grid_horizontalspace) * 2
                    + mContext.getResources().getDimensionPixelSize(R.dimen.fm_grid_padding) * 2;
            // For example, 1080 - (2*8 + 2*10) = 1044, which gives 348 px per cell.
            cellSize = (width - padding) / 3;
        }
    }

    public void setShowNames(boolean showNames){
        this.showNames=showNames;
    }

    public void setItems(List<MediaItem> list) {
        items = list;
        notifyDataSetChanged();
    }

    public MediaViewHolder createMediaHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        view = inflater.inflate(R.layout.fmanager_media_gridrow, parent, false);
        return new MediaViewHolder(this, view);
    }

    public void clearHolderAnimation(MediaViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.clearAnimation();
    }

    public void bindMedia(MediaViewHolder holder, final int position) {

        MediaItem item = items.get(position);

        // Sizes are set on every bind because holders are recycled, and a cell that last held an
        // app must get its full size back. With cellSize 348, an app icon is 348 - 120 = 228 px
        // square.
        if (item.getMediaType() == 4) {
            holder.thumbnail.getLayoutParams().height = cellSize - iconPadding;
            holder.thumbnail.getLayoutParams().width = cellSize - iconPadding;
            // dpToPixels is called with 0 dp, which returns 0 for every type, so the check mark
            // always matches the thumbnail size.
            holder.checkMark.getLayoutParams().height = cellSize - iconPadding - dpToPixels(0, item.getMediaType());
            holder.checkMark.getLayoutParams().width = cellSize - iconPadding - dpToPixels(0, item.getMediaType());
        } else {
            holder.thumbnail.getLayoutParams().height = cellSize;
            holder.thumbnail.getLayoutParams().width = cellSize;
            holder.checkMark.getLayoutParams().height = cellSize - dpToPixels(0, item.getMediaType());
            holder.checkMark.getLayoutParams().width = cellSize - dpToPixels(0, item.getMediaType());
        }

        // The context must be a SendActivity, or this cast throws. Visibility is set both ways so
        // a recycled cell drops an earlier selection.
        if (((SendActivity) mContext).isPathSelected(item.getPath()))
            holder.checkMark.setVisibility(View.VISIBLE);
        else
            holder.checkMark.setVisibility(View.GONE);

        if (item.getMediaType() == 4) {
            ((FrameLayout.LayoutParams) holder.thumbnail.getLayoutParams()).gravity = Gravity.CENTER;
            // App icons are read from PackageManager directly on the UI thread, without a
            // background task.
            if (item.getApplicationInfo() != null)
                holder.thumbnail.setImageDrawable(packageManager.getApplicationIcon(item.getApplicationInfo()));
            else
                holder.thumbnail.setImageResource(R.drawable.fm_transparent);
        } else if (item.getMediaType() == 3) {
            // Type 3 loads its thumbnail from coverPath and type 1 from path; each task is also
            // given the category icon for the type.
            ThumbnailTask task = new ThumbnailTask(mContext, holder.thumbnail, cellSize,
                    FileUtils.getCategoryIcon(item.getMediaType()));
            task.executeOnExecutor(ThumbnailExecutor.THREAD_POOL_EXECUTOR, new String[]{items.get(position).getCoverPath()});
        } else if (item.getMediaType() == 1) {
            ThumbnailTask task = new ThumbnailTask(mContext, holder.thumbnail, cellSize,
                    FileUtils.getCategoryIcon(item.getMediaType()));
            task.executeOnExecutor(ThumbnailExecutor.THREAD_POOL_EXECUTOR, new String[]{items.get(position).getPath()});
        } else {
            ThumbnailTask task = new ThumbnailTask(mContext, holder.thumbnail, cellSize,
                    FileUtils.getCategoryIcon(item.getMediaType()));
            // Any other type passes a one-element array whose entry is null, so no file path
            // reaches the task.
            task.executeOnExecutor(ThumbnailExecutor.THREAD_POOL_EXECUTOR, new String[1]);
        }

        // The label is the text after the last "/": "/sdcard/DCIM/a.jpg" gives "a.jpg". A path
        // with no "/" is shown whole, because lastIndexOf returns -1 and -1 + 1 is 0.
        String name = items.get(position).getPath().substring(item.getPath().lastIndexOf("/") + 1);

        holder.nameView.setText(name);

        animateItem(holder.container, position);

    }

    public MediaItem getMedia(int position) {
        return items.get(position);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    /**
     * Passes null as the parent, plus the holder's current adapter position and item id.
     */
    final void dispatchClick(MediaViewHolder holder) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(null, holder.itemView,
                    holder.getAdapterPosition(), holder.getItemId());
        }
    }

    final void  dispatchLongClick(MediaViewHolder holder) {

        if (itemLongClickListener != null) {
            itemLongClickListener.onItemLongClick(null, holder.itemView,
                    holder.getAdapterPosition(), holder.getItemId());
        }

    }

    @Override
    public void onBindViewHolder(MediaViewHolder holder, int position) {
        bindMedia(holder, position);
    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMediaHolder(parent, viewType);
    }

    @Override
    public void onViewDetachedFromWindow(MediaViewHolder holder) {
        clearHolderAnimation(holder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Converts dp to pixels as the horizontal physical density xdpi divided by 160, times dp,
     * rounded; for example, 8 dp at xdpi 320 gives 16. App entries (type 4) always get 0.
     */
    public int dpToPixels(int dp, int mediaType) {

        if (mediaType == 4)
            return 0;

        float xdpi = mContext.getResources().getDisplayMetrics().xdpi;
        return Math.round(xdpi / DisplayMetrics.DENSITY_DEFAULT * dp);
    }

    private void animateItem(View v, int position) {
        // Only positions past the furthest one animated so far play the slide-up, so scrolling
        // back does not replay it. setItems does not reset this counter.
        if (position > lastAnimatedPosition) {
            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.bottom_to_top);
            v.startAnimation(anim);
            lastAnimatedPosition = position;
        }
    }

}
