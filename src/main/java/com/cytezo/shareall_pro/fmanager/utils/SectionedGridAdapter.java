/*
 * Flattens sections of items into one RecyclerView list, in which each shown section is a header
 * position followed by that section's items. getItemCount rebuilds sectionIndexMap, which maps
 * each header's flat position to its section index. The header test, the section and offset
 * lookup, the view type, binding and the span size all read that map, so getItemCount must run
 * before them, as RecyclerView does. Subclasses supply the counts and the binding. Headers fill a
 * whole row under an attached GridLayoutManager and are marked full span when staggered layout
 * params are used.
 */
package com.cytezo.shareall_pro.fmanager.utils;

import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import java.util.List;

public abstract class SectionedGridAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    GridLayoutManager layoutManager;
    /**
     * When false, which is its default, a section with no items gets no header and takes up no
     * positions.
     */
    private boolean showEmptySections;
    /**
     * Keys are header positions and values are section indexes. Any position that is not a key is
     * an item.
     */
    private final ArrayMap<Integer, Integer> sectionIndexMap = new ArrayMap<>();

    public abstract void bindHeaderViewHolder(VH holder, int section);

    public abstract void bindItemViewHolder(VH holder, int section, int offset, int index);

    public abstract int getItemCountInSection(int section);

    public abstract int getSectionCount();

    public final boolean isHeaderPosition(int position) {
        return this.sectionIndexMap.get(Integer.valueOf(position)) != null;
    }

    public final void attachLayoutManager(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        if (layoutManager != null) {
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // A header spans every column. An item takes getItemSpan, which is 1 unless a
                    // subclass overrides it.
                    return isHeaderPosition(position) ? SectionedGridAdapter.this.layoutManager.getSpanCount() : getItemSpan(SectionedGridAdapter.this.layoutManager.getSpanCount(), getSectionAndOffset(position)[0], getSectionAndOffset(position)[1], position - (getSectionAndOffset(position)[0] + 1));
                }
            });
        }
    }

    protected int getItemSpan(int totalSpanCount, int section, int offset, int index) {
        return 1;
    }

    /**
     * Only valid for item positions. It walks header positions in ascending order and stops at the
     * first one at or after the position, so the last one passed is the start of the section that
     * holds the position.
     */
    protected int[] getSectionAndOffset(int position) {
        int lastSectionStartPosition = -1;
        synchronized (this.sectionIndexMap) {
            for (Integer current : this.sectionIndexMap.keySet()) {
                if (position <= current.intValue()) {
                    break;
                }
                lastSectionStartPosition = current.intValue();
            }
            // Example: sections of 2 and 3 items have headers at 0 and 3. Position 5 passes 0 and
            // 3, so it returns section 1 and offset 5 - 3 - 1 = 1.
            return new int[]{this.sectionIndexMap.get(Integer.valueOf(lastSectionStartPosition)).intValue(), position - lastSectionStartPosition - 1};
        }
    }

    @Override
    public final int getItemCount() {
        // Clearing here keeps the map in step with the current section counts on every count
        // query.
        this.sectionIndexMap.clear();
        int count = 0;
        for (int sectionIndex = 0; sectionIndex < getSectionCount(); sectionIndex++) {
            int itemCount = getItemCountInSection(sectionIndex);
            if (this.showEmptySections || itemCount > 0) {
                this.sectionIndexMap.put(Integer.valueOf(count), sectionIndex);
                // The +1 is the header. Counts of 2 and 3 put headers at 0 and 3 and give a total
                // of 7.
                count += itemCount + 1;
            }
        }
        return count;
    }

    @Override
    @Deprecated
    public final int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return getHeaderViewType(this.sectionIndexMap.get(Integer.valueOf(position)).intValue());
        }
        int section = getSectionAndOffset(position)[0];
        // The last argument subtracts one header per section up to this one. With sections of 2
        // and 3 items, position 5 gives 5 - 2 = 3, the fourth item overall.
        return getSectionItemViewType(section, getSectionAndOffset(position)[1], position - (section + 1));
    }

    public int getHeaderViewType(int section) {
        // The default header type -2 differs from the default item type -1, so headers and items
        // get separate view holders unless a subclass overrides these.
        return -2;
    }

    public int getSectionItemViewType(int section, int offset, int index) {
        return -1;
    }

    @Override
    @Deprecated
    public final void onBindViewHolder(VH holder, int position) {
        StaggeredGridLayoutManager.LayoutParams lp = null;
        // Grid params are replaced by new staggered params with a width of -1 (MATCH_PARENT) and a
        // height of -2 (WRAP_CONTENT). Existing staggered params are reused.
        if (holder.itemView.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            lp = new StaggeredGridLayoutManager.LayoutParams(-1, -2);
        } else if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            lp = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        }
        int section;
        if (isHeaderPosition(position)) {
            if (lp != null) {
                lp.setFullSpan(true);
            }
            bindHeaderViewHolder(holder, this.sectionIndexMap.get(Integer.valueOf(position)).intValue());
        } else {
            if (lp != null) {
                lp.setFullSpan(false);
            }
            section = getSectionAndOffset(position)[0];
            bindItemViewHolder(holder, section, getSectionAndOffset(position)[1], position - (section + 1));
        }
        if (lp != null) {
            holder.itemView.setLayoutParams(lp);
        }
    }

    @Override
    @Deprecated
    public final void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        // The base adapter's payload version calls the two-argument onBindViewHolder, so payloads
        // are ignored here.
        super.onBindViewHolder(holder, position, payloads);
    }
}
