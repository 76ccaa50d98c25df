/*
 * Loads an image file at reduced size: it reads only the image bounds, picks a target size and a
 * decode sample factor, then decodes the sampled pixels and draws them scaled onto a new bitmap of
 * exactly the target size. That bitmap is rotated by its EXIF orientation and passed through a
 * JPEG encode and decode before it is returned. The loader's only call to another method here is
 * to the sample-size helper. A lazily created shared instance is exposed through a static
 * accessor.
 */
package app.pnd.mediatracker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Utility class for scaling images down to a reasonable size keeping memory footprint low.
 */
public class ImageScaler {

    public static ImageScaler instance;

    /**
     * Creates the shared instance on the first call and returns the same object afterwards; the
     * public field can also be overwritten directly.
     */
    public static ImageScaler getInstance() {
        if (instance == null) {
            instance = new ImageScaler();
        }
        return instance;
    }

    /**
     * Returns a bitmap no larger than 1080x1920, rotated according to its EXIF orientation and
     * re-encoded as JPEG at quality 85, or null when memory runs out.
     */
    public Bitmap loadScaledBitmap(String filePath) {
        Bitmap b = null;
        Options options = new Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixels are
        // allocated; calculateSampleSize depends on these values.
        b = BitmapFactory.decodeFile(filePath, options);

        int originalWidth = options.outWidth, originalHeight = options.outHeight;

        int width = originalWidth;
        int height = originalHeight;

        // Fit into at most 1080x1920, keeping the aspect ratio
        if ((originalHeight > 1920.0f)
                || (originalWidth > 1080.0f)) {
            // A 4000x3000 photo has a ratio of 1.33, wider than 0.5625, so width becomes 1080 and
            // height becomes (1080/4000)*3000 = 810.
            if (originalWidth / (float) originalHeight < 1080.0f / 1920.0f) {
                height = (int) 1920.0f;
                width = (int) (originalWidth * (1920.0f / originalHeight));
            } else if (originalWidth / (float) originalHeight > 1080.0f / 1920.0f) {
                width = (int) 1080.0f;
                height = (int) ((1080.0f / originalWidth) * originalHeight);
            } else {
                height = (int) 1920.0f;
                width = (int) 1080.0f;
            }
        }
        // For 4000x3000 scaled to 1080x810 this yields 4, so the next decode produces about
        // 1000x750 pixels.
        options.inSampleSize = calculateSampleSize(options, width, height);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];
        try {
            b = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
            return null;
        }

        Bitmap scaledbitmap = null;
        try{
        scaledbitmap = Bitmap.createBitmap(width,
                height, Bitmap.Config.ARGB_8888);
        }catch(OutOfMemoryError e){
            e.printStackTrace();
            return null;
        }

        // After the full decode, outWidth and outHeight hold the sampled size, so for 1000x750
        // both ratios are 1.08.
        float ratioX = (float) width / options.outWidth;
        float ratioY = (float) height / options.outHeight;
        float middleX = width / 2.0f;
        float middleY = height / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledbitmap);
        canvas.setMatrix(scaleMatrix);
        // The sampled image is first centred on the target and then scaled about that centre, so
        // it fills the whole canvas.
        canvas.drawBitmap(
                b,
                middleX - b.getWidth() / 2,
                middleY - b.getHeight() / 2,
                new Paint(Paint.FILTER_BITMAP_FLAG));
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            int exifOrientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            Matrix mtx = new Matrix();

            if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
                mtx.postRotate(90);
            } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
                mtx.postRotate(180);
            } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
                mtx.postRotate(270);
            }

            // An ORIENTATION_ROTATE_90 or ORIENTATION_ROTATE_270 value swaps the bitmap's width
            // and height; other values leave an identity matrix, and an IOException keeps the
            // unrotated bitmap.
            scaledbitmap = Bitmap.createBitmap(scaledbitmap, 0, 0, scaledbitmap.getWidth(), scaledbitmap.getHeight(), mtx, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        scaledbitmap.compress(Bitmap.CompressFormat.JPEG, 85, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        scaledbitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

        return scaledbitmap;
    }

    /**
     * Starts from the smaller of the rounded height and width ratios, then raises the factor one
     * step at a time until the decoded pixel count fits under the cap.
     */
    private int calculateSampleSize(Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // prefer the smaller ratio
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        final float totalPixels = width * height;

        // Keep the decoded pixel count at most 2x the requested pixel count.
        float maxImageSize = reqWidth * reqHeight * 2;

        // For 12,000,000 pixels against a 1080x810 target the cap is 1,749,600; a factor of 4
        // gives 750,000 pixels, so the loop does not run.
        while (totalPixels / (inSampleSize * inSampleSize) > maxImageSize) {
            inSampleSize++;
        }

        return inSampleSize;
    }

}
