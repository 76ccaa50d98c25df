/*
 * Holds drawable ids as plain constants copied from R.drawable, so other code can refer to them
 * through this class.
 */
package app.pnd.mediatracker;

/**
 * Drawable resource id definitions, each bound by name to the generated R.drawable field.
 */
public final class DrawableIds {
    public static final int iv_android = R.drawable.iv_android;
    public static final int iv_noti_media = R.drawable.iv_noti_media;
    public static final int iv_noti_image = R.drawable.iv_noti_image;
}
