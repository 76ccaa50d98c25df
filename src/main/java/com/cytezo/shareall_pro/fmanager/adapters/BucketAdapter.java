/*
 * RecyclerView adapter that shows media folders as a three-column grid of cards. Each bind marks
 * the card when SendActivity reports its path selected, starts a thumbnail load on the shared
 * ThumbnailExecutor pool, and fills in the name and count. BucketViewHolder forwards taps back
 * here, and this adapter relays them to AdapterView-style listeners.
 */
package com.cytezo.shareall_pro.fmanager.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

import com.cytezo.shareall_pro.R;
import com.cytezo.shareall_pro.ShareAllApplication;
import com.cytezo.shareall_pro.activity.SendActivity;
import com.cytezo.shareall_pro.fmanager.Bucket;
import com.cytezo.shareall_pro.fmanager.BucketThumbnailTask;
import com.cytezo.shareall_pro.fmanager.ThumbnailExecutor;
import com.cytezo.shareall_pro.fmanager.ThumbnailTask;
import com.cytezo.shareall_pro.fragment.BucketFragment;

import java.util.ArrayList;

public class BucketAdapter extends RecyclerView.Adapter<BucketViewHolder> {

    private ArrayList<Bucket> buckets;
    private AdapterView.OnItemClickListener itemClickListener;
    private AdapterView.OnItemLongClickListener itemLongClickListener;
    private Context mContext;
    /**
     * When true, thumbnails come from BucketThumbnailTask and the default icon is the video icon;
     * otherwise ThumbnailTask is used with the image icon.
     */
    private boolean showVideos;
    private int cellSize, defaultIconRes = R.drawable.fmanager_ic_cat_image;
    /**
     * Highest position that has played the entry animation. It starts at -1 so the first bind, at
     * position 0, animates.
     */
    private int lastAnimatedPosition = -1;
    /**
     * Must be set before binding when showVideos is true, because every BucketThumbnailTask
     * receives it.
     */
    public BucketFragment host;

    public BucketAdapter(Context context, int layoutResource, ArrayList<Bucket> objects, boolean showVideos) {
        buckets = objects;
        mContext = context;
        this.showVideos = showVideos;
        if (showVideos) defaultIconRes = R.drawable.fmanager_ic_cat_video;
        int width = ShareAllApplication.width;
        int padding =  mContext.getResources().getDimensionPixelSize(R.dimen.grid_horizontalspace) * 2
                + mContext.getResources().getDimensionPixelSize(R.dimen.grid_padding) * 2;
        // Cell width for three columns: the screen width, less two horizontal spaces and two
        // paddings, divided by three. For example, width 1080 with space 8 and padding 10 gives
        // (1080 - 36) / 3 = 348.
        cellSize = (width - padding) / 3;
    }

    /**
     * lastAnimatedPosition is kept, so after a swap only positions past the furthest one already
     * animated will animate.
     */
    public void setBuckets(ArrayList<Bucket> list){
        buckets=list;
        notifyDataSetChanged();
    }

    public BucketViewHolder createBucketHolder(ViewGroup parent, int viewType){
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext() );
        view = inflater.inflate(R.layout.fmanager_bucketrow, parent, false);
        return  new BucketViewHolder(this, view);
    }

    public void bindBucket(BucketViewHolder holder, int position) {

        // The context must be a SendActivity, or this cast throws. Visibility is set in both
        // branches because a recycled holder may still show an earlier bucket's mark.
        if (((SendActivity) mContext).isPathSelected(buckets.get(position).path))
            holder.checkMark.setVisibility(View.VISIBLE);
        else
            holder.checkMark.setVisibility(View.GONE);

        if (showVideos) {
            BucketThumbnailTask task = new BucketThumbnailTask(host, holder.thumbnail, false, cellSize, position);
            // A new task starts on every bind, including each rebind of a recycled holder.
            task.executeOnExecutor(ThumbnailExecutor.THREAD_POOL_EXECUTOR, new String[]{buckets.get(position).path});
        } else {
            ThumbnailTask task = new ThumbnailTask(mContext, holder.thumbnail, cellSize, defaultIconRes);
            task.executeOnExecutor(ThumbnailExecutor.THREAD_POOL_EXECUTOR, new String[]{buckets.get(position).path});
        }
        holder.nameView.setText(buckets.get(position).title);
        // Shows the count in brackets; for example, 12 becomes "(12)".
        holder.countView.setText("(" + String.valueOf(buckets.get(position).count) + ")");

        animateItem(holder.container, position);
    }

    @Override
    public int getItemCount() {
        return buckets.size();
    }


    public Bucket getBucket(int position) {
        return  buckets.get(position);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    final void dispatchClick(BucketViewHolder holder) {
        if (itemClickListener != null) {
            // The parent argument is null; the position is the holder's current adapter position.
            itemClickListener.onItemClick(null, holder.itemView,
                    holder.getAdapterPosition(), holder.getItemId());
        }
    }

    void dispatchLongClick(BucketViewHolder holder) {
        if (itemLongClickListener != null) {
            itemLongClickListener.onItemLongClick(null, holder.itemView,
                    holder.getAdapterPosition(), holder.getItemId());
        }
    }

    @Override
    public void onBindViewHolder(BucketViewHolder holder, int position) {
        bindBucket(holder, position);
    }

    @Override
    public BucketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBucketHolder(parent, viewType);
    }

    /**
     * Stops the card's entry animation when the view leaves the window, so a recycled view never
     * appears mid-animation.
     */
    public void clearHolderAnimation(BucketViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.clearAnimation();
    }

    @Override
    public void onViewDetachedFromWindow(BucketViewHolder holder) {
        clearHolderAnimation(holder);
    }

    private void animateItem(View v, int position) {
        // Only rows past the furthest one seen so far animate, so scrolling back up does not
        // replay the slide-up.
        if (position > lastAnimatedPosition) {
            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.bottom_to_top);
            v.startAnimation(anim);
            lastAnimatedPosition = position;
        }
    }

}
