/*
 * Feeds a sectioned RecyclerView of apps, one header per section followed by that section's
 * AppInfo items, and relies on SectionedGridAdapter to map flat positions to sections. Binding
 * fills each row with the file size, icon and name, plus a check mark taken from the hosting
 * SendActivity's selection. Taps reach the adapter through AppItemHolder and are passed to the
 * registered listeners as section, offset and adapter position. Rows slide in once, the first time
 * a higher position is bound.
 */
package com.cytezo.shareall_pro.fmanager.adapters;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.cytezo.shareall_pro.R;
import com.cytezo.shareall_pro.activity.SendActivity;
import com.cytezo.shareall_pro.fmanager.appsbackup.AppInfo;
import com.cytezo.shareall_pro.fmanager.utils.FileUtils;
import com.cytezo.shareall_pro.fmanager.utils.SectionedGridAdapter;

import java.io.File;
import java.util.List;

public class AppsAdapter extends SectionedGridAdapter<RecyclerView.ViewHolder> {

    /**
     * Header titles indexed by section; there must be an entry for every section in sections,
     * since headers are bound with headers.get(section).
     */
    private List<String> headers;
    /**
     * One list of apps per section; its size is the section count and each inner size is that
     * section's item count.
     */
    private List<List<AppInfo>> sections;
    private ItemClickListener clickListener;
    private ItemLongClickListener longClickListener;
    private Context mContext;

    /**
     * Highest position that has played the enter animation; -1 means none yet, so position 0
     * animates first.
     */
    private int lastAnimatedPosition = -1;

    // Provide a suitable constructor (depends on the kind of dataset)
    public AppsAdapter(Context context, List<String> headers, List<List<AppInfo>> sections) {
        this.headers = headers;
        this.sections = sections;
        mContext = context;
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
        AppsHeaderHolder headerHolder = (AppsHeaderHolder) holder;
        headerHolder.headerText.setText(headers.get(section));
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int section, int offset, int position) {
        AppItemHolder itemHolder = (AppItemHolder) holder;
        AppInfo item = sections.get(section).get(offset);
        // A null entry gets no content bound, but the enter animation below still runs for it.
        if (item != null) {
            try {
                // The size comes from the file at the item's path; File.length returns 0 when that
                // file does not exist, which is then formatted as a zero size.
                File myFile = new File(item.getPath());
                String size = FileUtils.formatSize(myFile.length());
                itemHolder.sizeView.setText(size);
                Bitmap bitmap = item.getAppIcon();
                if (bitmap != null) {
                    itemHolder.thumbnail.setImageBitmap(bitmap);
                } else {

                    // Without a stored bitmap, the icon is loaded from the installed package's
                    // info with its source paths rewritten to the item's file; an unknown package
                    // or any other failure clears the thumbnail so a recycled row keeps no old
                    // icon.
                    try {
                        // Point the package info at the file on disk to load its icon
                        PackageManager pm = mContext.getPackageManager();
                        PackageInfo packageInfo = pm.getPackageInfo(item.getPackageName(), PackageManager.GET_PERMISSIONS);
                        packageInfo.applicationInfo.sourceDir = item.getPath();
                        packageInfo.applicationInfo.publicSourceDir = item.getPath();
                        itemHolder.thumbnail.setImageDrawable(mContext.getPackageManager().getApplicationIcon(packageInfo.applicationInfo));

                    } catch (Exception e) {
                        itemHolder.thumbnail.setImageBitmap(null);
                    }

                }

                itemHolder.nameView.setText(item.getAppName());
                // Selection is looked up by a key built from name and path, so an app named Foo at
                // /x/foo.apk gives app:Foo:/x/foo.apk; the cast requires the context to be a
                // SendActivity.
                if (((SendActivity) mContext).isPathSelected("app:" + item.getAppName() + ":" + item.getPath())) {
                    itemHolder.checkView.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.checkView.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        runEnterAnimation(itemHolder.container, position);
    }

    /**
     * Delegates unchanged, so item view types come from SectionedGridAdapter.
     */
    @Override
    public int getSectionItemViewType(int section, int offset, int position) {
        return super.getSectionItemViewType(section, offset, position);
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(ItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    void dispatchClick(AppItemHolder holder) {
        if (clickListener != null) {
            // getSectionAndOffset turns the flat adapter position into section and offset, and its
            // first two entries are passed on; nothing is sent while no listener is registered.
            int[] rowChild = getSectionAndOffset(holder.getAdapterPosition());
            clickListener.onItemClick(holder.itemView, rowChild[0], rowChild[1], holder.getAdapterPosition(), holder.getItemId());
        }
    }

    final void dispatchLongClick(AppItemHolder holder) {
        if (longClickListener != null) {
            int[] rowChild = getSectionAndOffset(holder.getAdapterPosition());
            longClickListener.onItemLongClick(holder.itemView, rowChild[0], rowChild[1], holder.getAdapterPosition(), holder.getItemId());
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Type -2 and any unlisted type get the header layout with an AppsHeaderHolder, -1 gets
        // the app row; the bind methods cast to these holder types, so this mapping must stay in
        // step with them.
        switch (viewType) {
            // section header
            case -2: {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.apps_fragment_header, parent, false);
                vh = new AppsHeaderHolder(this, v);
            }
            break;

            // section item
            case -1: {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fmanager_appsrow, parent, false);

                vh = new AppItemHolder(this, v);
            }
            break;

            default: {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.apps_fragment_header, parent, false);
                vh = new AppsHeaderHolder(this, v);
            }
        }

        return vh;
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        // Header holders play no animation, so only app rows need their slide-in stopped when they
        // leave the window.
        if (!(holder instanceof AppItemHolder)) {
            return;
        }
        AppItemHolder itemHolder = (AppItemHolder) holder;
        itemHolder.clearAnimation();
    }

    private void runEnterAnimation(View view, int position) {
        // Only positions above the highest already animated play the slide-in: after binding 0
        // through 5, scrolling back to 3 shows none, while binding 6 animates and raises the mark
        // to 6.
        if (position > lastAnimatedPosition) {
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.bottom_to_top));
            lastAnimatedPosition = position;
        }
    }
}
