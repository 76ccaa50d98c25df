/*
 * Feeds a flat RecyclerView list of MediaItems, inflating one row per item and binding icon, file
 * name, date, size and a selection check from the hosting SendActivity. Icons depend on media
 * type: app icons come from the PackageManager, types 3 and 2 start background thumbnail tasks,
 * and other types show a static category icon. Taps and long presses from MediaListHolder are
 * forwarded to AdapterView-style listeners. Rows slide in once, as higher positions are first
 * bound.
 */
package com.cytezo.shareall_pro.fmanager.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

import com.cytezo.shareall_pro.R;
import com.cytezo.shareall_pro.activity.SendActivity;
import com.cytezo.shareall_pro.fmanager.MediaItem;
import com.cytezo.shareall_pro.fmanager.BucketThumbnailTask;
import com.cytezo.shareall_pro.fmanager.ThumbnailExecutor;
import com.cytezo.shareall_pro.fmanager.ThumbnailTask;
import com.cytezo.shareall_pro.fmanager.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MediaListAdapter extends RecyclerView.Adapter {
    /**
     * Starts empty so getItemCount still works when the constructor skips assignment for a null
     * context.
     */
    private List<MediaItem> items = new ArrayList<MediaItem>();
    private Context mContext;
    private int lastAnimatedPosition = -1;
    /**
     * Public and set from outside; it is handed to each bucket thumbnail task started for a type 2
     * item.
     */
    public Fragment fragment;
    private AdapterView.OnItemClickListener itemClickListener;
    private AdapterView.OnItemLongClickListener itemLongClickListener;

    public MediaListAdapter(Context context, List<MediaItem> infos) {
        // With a null context nothing is stored, leaving the empty list, no context and no
        // PackageManager.
        if (context != null) {
            items = infos;
            mContext = context;
            packageManager = context.getPackageManager();
        }
    }

    /**
     * Swaps the whole list and redraws every row; the animation mark is kept, so positions already
     * passed do not slide in again.
     */
    public void setItems(List<MediaItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public MediaListHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fmanager_media_listrow, parent, false);
        return new MediaListHolder(this, view);
    }

    public void bindItem(MediaListHolder mediaItemHolder, int position) {
        // Selection is matched on the raw path and requires the context to be a SendActivity.
        if (((SendActivity) mContext).isPathSelected(items.get(position).getPath())) {
            mediaItemHolder.checkView.setVisibility(View.VISIBLE);
        } else {
            mediaItemHolder.checkView.setVisibility(View.GONE);
        }
        // media type 4 is an installed app
        if (items.get(position).getMediaType() == 4) {

            // Type 4 relies on the item carrying its ApplicationInfo.
            mediaItemHolder.icon.setImageDrawable(packageManager.getApplicationIcon(items.get(position).getApplicationInfo()));

        } else if (items.get(position).getMediaType() == 3) {

            // Type 3 rows force the icon to a square of the list image height and load the
            // thumbnail from the item's cover path rather than its own path.
            int h = (int) mContext.getResources().getDimension(R.dimen.fm_list_img_height);
            mediaItemHolder.icon.getLayoutParams().height = h;
            mediaItemHolder.icon.getLayoutParams().width = h;
            new ThumbnailTask(mContext, mediaItemHolder.icon, h,
                    FileUtils.getCategoryIcon(items.get(position).getMediaType())).executeOnExecutor(
                    ThumbnailExecutor.THREAD_POOL_EXECUTOR, new String[]{items.get(position).getCoverPath()});

        } else if (items.get(position).getMediaType() == 2) {

            int h = (int) mContext.getResources().getDimension(R.dimen.fm_list_img_height);
            new BucketThumbnailTask(fragment, mediaItemHolder.icon, false, h, position).executeOnExecutor(
                    ThumbnailExecutor.THREAD_POOL_EXECUTOR, new String[]{items.get(position).getPath()});

        } else {

            mediaItemHolder.icon.setImageResource(FileUtils.getCategoryIcon(items.get(position).getMediaType()));
        }
        // The name is the text after the last slash, so /sdcard/DCIM/a.jpg shows a.jpg, and a path
        // with no slash shows whole because lastIndexOf gives -1.
        mediaItemHolder.nameView.setText(items.get(position).getPath().substring(items.get(position).getPath().lastIndexOf("/") + 1));
        mediaItemHolder.pathView.setText(FileUtils.formatDate(items.get(position).getDateAdded()).toUpperCase(Locale.getDefault()));
        mediaItemHolder.sizeView.setText(FileUtils.formatSize(items.get(position).getSize()));
        runEnterAnimation(mediaItemHolder.container, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((MediaListHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Detach goes through clearItemAnimation, which also runs the base detach.
        clearItemAnimation((MediaListHolder) holder);
    }

    public void clearItemAnimation(MediaListHolder holder) {
        super.onViewDetachedFromWindow(holder);

        holder.clearAnimation();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public MediaItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void runEnterAnimation(View view, int position) {
        if (position > lastAnimatedPosition) {
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.bottom_to_top));
            lastAnimatedPosition = position;
        }
    }

    final void dispatchItemClick(MediaListHolder holder) {
        if (itemClickListener != null) {
            // The AdapterView parent argument is always null, so listeners can rely only on the
            // view, position and id.
            itemClickListener.onItemClick(null, holder.itemView, holder.getAdapterPosition(), holder.getItemId());
        }
    }

    final void dispatchItemLongClick(MediaListHolder holder) {
        if (itemLongClickListener != null) {
            itemLongClickListener.onItemLongClick(null, holder.itemView, holder.getAdapterPosition(), holder.getItemId());
        }
    }

    /**
     * Set once in the constructor and used only for type 4 app icons.
     */
    private PackageManager packageManager;
}
