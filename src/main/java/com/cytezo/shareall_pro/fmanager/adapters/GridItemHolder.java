/*
 * Holds one media grid cell and fills it from a MediaItem: installed apps get their package icon,
 * type 2 items a bucket thumbnail, and every other type a background thumbnail with a category
 * icon as fallback. The owning MediaGridAdapter supplies the context, a shared PackageManager and
 * the column width, and receives taps and long presses from the whole cell. The check overlay
 * reflects the selection of whichever of two host activities owns the context.
 */
package com.cytezo.shareall_pro.fmanager.adapters;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytezo.shareall_pro.R;
import com.cytezo.shareall_pro.ShareAllApplication;
import com.cytezo.shareall_pro.activity.ReceivedFilesActivityNew;
import com.cytezo.shareall_pro.activity.SearchActivityNew;
import com.cytezo.shareall_pro.fmanager.MediaItem;
import com.cytezo.shareall_pro.fmanager.BucketThumbnailTask;
import com.cytezo.shareall_pro.fmanager.ThumbnailExecutor;
import com.cytezo.shareall_pro.fmanager.ThumbnailTask;
import com.cytezo.shareall_pro.fmanager.utils.FileUtils;

public class GridItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
        View.OnLongClickListener {
    final MediaGridAdapter adapter;
    CardView container;
    private ImageView icon;
    private TextView nameView;
    protected FrameLayout checkView;

    public GridItemHolder(MediaGridAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;
        container = (CardView) v.findViewById(R.id.container);
        icon = (ImageView) v.findViewById(R.id.img_category);
        nameView = (TextView) v.findViewById(R.id.txt_medianame);
        checkView = (FrameLayout) v.findViewById(R.id.checkTextViewFromMediaChooserGridItemRowView);
        v.setOnClickListener(this);
        v.setOnLongClickListener(this);
        // Icon and check overlay heights are set to the adapter's column width, so columnWidth
        // must already be computed when holders are created, as the adapter's constructor does.
        icon.getLayoutParams().height = adapter.columnWidth;
        checkView.getLayoutParams().height = adapter.columnWidth;
    }

    @Override
    public void onClick(View view) {
        adapter.dispatchClick(this);
    }

    @Override
    public boolean onLongClick(View view) {
        adapter.dispatchLongClick(this);
        return true;
    }

    public void clearAnimation() {
        container.clearAnimation();
    }

    public void bind(MediaItem item, int offset, int position) {

        // media type 4 is an installed app
        if (item.getMediaType() == 4) {
            // App icons are inset by 40 pixels on each side; the other branches reset padding to 0
            // because a recycled holder may still carry this inset.
            icon.setPadding(40, 40, 40, 40);
            if (item.getApplicationInfo() != null) {

                // Refills the adapter's shared PackageManager if it is null.
                if (adapter.packageManager == null) {
                    adapter.packageManager = adapter.mContext.getPackageManager();
                }
                icon.setImageDrawable(adapter.packageManager.getApplicationIcon(item.getApplicationInfo()));
            } else {
                // Without stored ApplicationInfo, the package is looked up by the item's folder
                // name and its source paths are pointed at the item's file; if the lookup or icon
                // load fails, the image is cleared.
                try {
                    PackageManager pm = adapter.mContext.getPackageManager();
                    PackageInfo packageInfo = pm.getPackageInfo(item.getFolderName(), PackageManager.GET_PERMISSIONS);
                    packageInfo.applicationInfo.sourceDir = item.getPath();
                    packageInfo.applicationInfo.publicSourceDir = item.getPath();
                    icon.setImageDrawable(adapter.mContext.getPackageManager().getApplicationIcon(packageInfo.applicationInfo));
                } catch (Exception e) {
                    icon.setImageBitmap(null);
                }
            }
        } else if (item.getMediaType() == 2) {

            icon.setPadding(0, 0, 0, 0);
            // The cast requires the adapter's context to be an Activity; thumbnails are requested
            // at a third of the screen width and started on the shared thumbnail pool with the
            // item's path.
            new BucketThumbnailTask((Activity) adapter.mContext, icon, false, ShareAllApplication.width / 3, position).executeOnExecutor(
                    ThumbnailExecutor.THREAD_POOL_EXECUTOR, new String[]{item.getPath()});
        } else {

            icon.setPadding(0, 0, 0, 0);
            new ThumbnailTask(adapter.mContext, icon, ShareAllApplication.width / 3,
                    FileUtils.getCategoryIcon(item.getMediaType())).executeOnExecutor(
                    ThumbnailExecutor.THREAD_POOL_EXECUTOR, new String[]{item.getPath()});
        }


        // Types 1 and 2 show no caption; the text is emptied too so a recycled cell shows no stale
        // name.
        if (item.getMediaType() == 2 || item.getMediaType() == 1) {
            nameView.setVisibility(View.GONE);
            nameView.setText("");
        } else {
            nameView.setVisibility(View.VISIBLE);
            nameView.setText(item.getTitle());
        }
        // The check mark shows only when the context is one of the two host activities and reports
        // the path as selected; any other context always hides it.
        if (adapter.mContext instanceof ReceivedFilesActivityNew && ((ReceivedFilesActivityNew) adapter.mContext).isSelectedPath(item.getPath())) {
            checkView.setVisibility(View.VISIBLE);
        } else if (adapter.mContext instanceof SearchActivityNew && ((SearchActivityNew) adapter.mContext).isSelectedByPath(item.getPath())) {
            checkView.setVisibility(View.VISIBLE);
        } else {
            checkView.setVisibility(View.GONE);
        }
    }
}
