package com.cytezo.shareall_pro;

/**
 * Attribute arrays the custom views read. Each array comes from the matching declare-styleable in
 * res/values/attrs.xml, so the positions the views read by number are the order of that
 * declaration.
 */
public final class Styleable {
    /**
     * 0 android:scaleType, 1-4 corner radii (top-left, top-right, bottom-left, bottom-right),
     * 5 border width, 6 border colour, 7 oval.
     */
    public static final int[] SelectableRoundedImageView = R.styleable.SelectableRoundedImageView;

    private Styleable() {
    }
}
