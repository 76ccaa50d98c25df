/*
 * The constructor loads the typeface once, and applyTo reuses it for every view it visits, going
 * depth-first through view groups.
 */
package com.cytezo.shareall_pro.fmanager.font;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Loads a font from assets/fonts and sets it on every TextView under a view.
 */
public class FontHelper {

    private Typeface typeface;

    public FontHelper(Context context, String fontName) {
        // fontName is a file name under assets/fonts; a missing asset makes createFromAsset fail
        // here, in the constructor.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
    }

    /**
     * Walks the whole view tree under view. Returns this, so a caller can keep the helper for
     * views it adds later.
     */
    public FontHelper applyTo(View view) {
        // Subclasses such as Button and EditText match too; a TextView is treated as a leaf.
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTo(group.getChildAt(i));
            }
        }
        return this;
    }
}
