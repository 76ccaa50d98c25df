/*
 * Feeds a sectioned RecyclerView grid of MediaItems, pairing each section's header title with its
 * items and relying on SectionedGridAdapter to map flat positions to sections. It computes the
 * column width and keeps the context and PackageManager that GridItemHolder reads while binding,
 * and forwards taps from holders to the registered grid listeners as section, offset and adapter
 * position. Cells slide in the first time a higher position is bound.
 */
package com.cytezo.shareall_pro.fmanager.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.cytezo.shareall_pro.R;
import com.cytezo.shareall_pro.ShareAllApplication;
import com.cytezo.shareall_pro.fmanager.MediaItem;
import com.cytezo.shareall_pro.fmanager.utils.SectionedGridAdapter;

import java.util.List;

public class MediaGridAdapter extends SectionedGridAdapter<RecyclerView.ViewHolder> {

    private List<String> headers;
    private List<List<MediaItem>> sections;
    /**
     * Read directly by GridItemHolder for package lookups, thumbnail tasks and the selection
     * check.
     */
    Context mContext;
    private GridItemClickListener clickListener;
    private GridItemLongClickListener longClickListener;
    private int lastAnimatedPosition = -1;
    PackageManager packageManager;
    /**
     * Pixel width of one of three grid columns, applied as the height of each cell's icon and
     * check overlay.
     */
    int columnWidth;

    // Provide a suitable constructor (depends on the kind of dataset)
    public MediaGridAdapter(Context context, List<String> headers, List<List<MediaItem>> sections) {
        this.headers = headers;
        this.sections = sections;
        mContext = context;
        packageManager = context.getPackageManager();
        // Subtracts two horizontal gaps and the padding on both sides from the screen width and
        // splits the rest over three columns; a width of 1080 with gap 8 and padding 16 gives
        // (1080 - (16 + 32)) / 3 = 344.
        columnWidth = (ShareAllApplication.width - ((mContext.getResources().getDimensionPixelSize(R.dimen.fm_grid_horizontalspace) * 2) + (mContext.getResources().getDimensionPixelSize(R.dimen.fm_grid_padding) * 2))) / 3;
    }

    /**
     * Replaces the data and reports one removal at pos, which is taken as a flat adapter position
     * counting headers.
     */
    public void updateSections(List<List<MediaItem>> sections, int pos) {
        this.sections = sections;
        notifyItemRemoved(pos);
    }

    @Override
    public int getSectionCount() {
        return sections.size();
    }

    @Override
    public int getItemCountInSection(int section) {
        return sections.get(section).size();
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {
        GridHeaderHolder headerHolder = (GridHeaderHolder) holder;
        // A section equal to the header count is clamped to the last header, so section 3 with
        // three headers binds headers.get(2); any other out-of-range section leaves the header
        // text unchanged.
        if(section==headers.size()){
            section=section-1;
        }
        if (section > -1 && headers.size() > 0) {
            if (section < headers.size())
                headerHolder.headerText.setText(headers.get(section));
        }
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int section, int offset, int position) {
        GridItemHolder mediaItemHolder = (GridItemHolder) holder;
        // The holder does the binding work; the adapter only picks the item and plays the enter
        // animation.
        MediaItem item = sections.get(section).get(offset);
        mediaItemHolder.bind(item, offset, position);
        runEnterAnimation(mediaItemHolder.container, position);
    }

    @Override
    public int getSectionItemViewType(int section, int offset, int position) {
        return super.getSectionItemViewType(section, offset, position);
    }

    public void setClickListener(GridItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(GridItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    void dispatchClick(GridItemHolder holder) {
        if (clickListener != null) {
            // The flat position is split into section and offset before calling the listener;
            // nothing is sent without one.
            int[] rowChild = getSectionAndOffset(holder.getAdapterPosition());
            clickListener.onItemClick(holder.itemView, rowChild[0], rowChild[1], holder.getAdapterPosition(), holder.getItemId());
        }
    }

    final void dispatchLongClick(GridItemHolder holder) {
        if (longClickListener != null) {
            int[] rowChild = getSectionAndOffset(holder.getAdapterPosition());
            longClickListener.onItemLongClick(holder.itemView, rowChild[0], rowChild[1], holder.getAdapterPosition(), holder.getItemId());
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Type -2 and any unlisted type get the header layout with a GridHeaderHolder, -1 gets the
        // item cell; the bind methods cast to these holders.
        switch (viewType) {
            // section header
            case -2: {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.search_grid_header, parent, false);
                vh = new GridHeaderHolder(this, v);
            }
            break;

            // section item
            case -1: {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.search_grid_item, parent, false);

                vh = new GridItemHolder(this, v);
            }
            break;

            default: {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.search_grid_header, parent, false);
                vh = new GridHeaderHolder(this, v);
            }
        }

        return vh;
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        // Only item cells animate, so only they need their animation cleared on detach.
        if (!(holder instanceof GridItemHolder)) {
            return;
        }
        GridItemHolder itemHolder = (GridItemHolder) holder;
        itemHolder.clearAnimation();
    }

    private void runEnterAnimation(View view, int position) {
        // A position animates only when it exceeds the highest animated so far, so scrolling back
        // replays nothing.
        if (position > lastAnimatedPosition) {
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.bottom_to_top));
            lastAnimatedPosition = position;
        }
    }
}
