/*
 * Decodes in doInBackground through FileUtils.createThumbnail and squares the result there as
 * well; onPostExecute sets either the bitmap or the placeholder. Any error during the decode is
 * caught and treated as no bitmap, so the placeholder shows instead.
 */
package com.cytezo.shareall_pro.fmanager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.cytezo.shareall_pro.fmanager.utils.FileUtils;

import java.io.File;

/**
 * Makes a square thumbnail of the path given to execute (image, video frame, audio cover or folder
 * collage) and sets it on the view; the placeholder is shown when there is none.
 */
public class ThumbnailTask extends AsyncTask<String, Void, Bitmap> {

    private final Context context;
    private final ImageView imageView;
    private final int size;
    private final int placeholderRes;

    public ThumbnailTask(Context context, ImageView imageView, int size, int placeholderRes) {
        this.context = context;
        this.imageView = imageView;
        this.size = size;
        this.placeholderRes = placeholderRes;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        // A null path (callers pass new String[1] for types without a preview) gives no bitmap.
        if (params.length == 0 || params[0] == null) return null;
        try {
            Bitmap bitmap = FileUtils.createThumbnail(new File(params[0]));
            // A size of zero or less leaves the bitmap as made; for example, size 120 turns a
            // 640x480 bitmap into a centered 120x120 crop.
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
        // The screen may have closed while the thumbnail was made.
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        // When the context is not an activity, the result is always applied.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(placeholderRes);
        }
    }
}
