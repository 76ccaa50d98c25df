/*
 * Downloads an image on a background thread and shows it in the owning InAppPrompt: doInBackground
 * decodes the first URL argument, and onPostExecute, back on the UI thread, sets the result on the
 * prompt's imageView.
 */
package com.cytezo.shareall_pro.firebase;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;

class BitmapLoaderTask extends AsyncTask<String, Void, Bitmap> {

    final InAppPrompt activity;

    BitmapLoaderTask(InAppPrompt activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        return decodeUrl(params);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        showBitmap(result);
    }

    /**
     * Only url[0] is read. Any failure, such as a malformed address or a network error, is caught
     * and yields null. Try-with-resources closes the stream in every case.
     */
    protected Bitmap decodeUrl(String... url) {
        String address = url[0];
        Bitmap bitmap = null;
        try (InputStream in = new URL(address).openStream()) {
            bitmap = BitmapFactory.decodeStream(in);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    protected void showBitmap(Bitmap bitmap) {
        activity.imageView.setImageBitmap(bitmap);
    }
}
