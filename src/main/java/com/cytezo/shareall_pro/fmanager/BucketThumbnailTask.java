/*
 * Builds the bitmap off the UI thread in doInBackground, then applies it in onPostExecute. There,
 * three checks run in order: the host activity is not finishing, the host fragment is still added,
 * and the view's tag still holds this task's position. The constructor writes that tag at once, so
 * only the task created last for a view can set its image. A null result, including one from a
 * caught exception, falls back to a category icon chosen by isFolder.
 */
package com.cytezo.shareall_pro.fmanager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.cytezo.shareall_pro.fmanager.utils.FileUtils;

import java.io.File;

/**
 * Thumbnail of a video bucket: a frame of the video path given to execute, or, for a folder, the
 * collage of its pictures. The host is the activity or fragment showing the view; nothing is set
 * once it is gone, nor when the view has been bound to another position meanwhile.
 */
public class BucketThumbnailTask extends AsyncTask<String, Void, Bitmap> {

    /**
     * Only one host is set, by whichever public constructor was used; the other stays null and its
     * check in onPostExecute is skipped.
     */
    private Activity activity;
    private Fragment fragment;
    private final ImageView imageView;
    private final boolean isFolder;
    private final int size;
    private final int position;

    public BucketThumbnailTask(Activity activity, ImageView imageView, boolean isFolder, int size, int position) {
        this(imageView, isFolder, size, position);
        this.activity = activity;
    }

    public BucketThumbnailTask(Fragment fragment, ImageView imageView, boolean isFolder, int size, int position) {
        this(imageView, isFolder, size, position);
        this.fragment = fragment;
    }

    /**
     * Shared by both public constructors, which set the host after it returns.
     */
    private BucketThumbnailTask(ImageView imageView, boolean isFolder, int size, int position) {
        this.imageView = imageView;
        this.isFolder = isFolder;
        this.size = size;
        this.position = position;
        // Recycled rows start a new task for their new position; the older result is then dropped.
        imageView.setTag(position);
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        if (params.length == 0 || params[0] == null) return null;
        try {
            Bitmap bitmap;
            if (isFolder) {
                bitmap = FileUtils.createFolderThumbnail(new File(params[0]));
            } else {
                bitmap = ThumbnailUtils.createVideoThumbnail(params[0], MediaStore.Video.Thumbnails.MINI_KIND);
            }
            // A size of zero or less keeps the bitmap as made. Otherwise it is center-cropped and
            // scaled to size by size, and OPTIONS_RECYCLE_INPUT lets the uncropped bitmap be
            // recycled.
            if (bitmap != null && size > 0) {
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, size, size, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (activity != null && activity.isFinishing()) return;
        if (fragment != null && !fragment.isAdded()) return;
        // The position is boxed so equals can compare it with the boxed tag; a view rebound to
        // position 3 rejects a late result for position 7.
        if (!Integer.valueOf(position).equals(imageView.getTag())) return;
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(FileUtils.getCategoryIcon(isFolder ? 15 : 2));
        }
    }
}
