package android.support.v7.f;

import android.content.Context;
import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import java.util.Locale;

/**
 * Shows text upper-cased with the locale captured at construction, so a later locale change is not
 * picked up.
 */
public class a
        implements TransformationMethod
{
    private Locale lZ;

    public a(Context context)
    {
        this.lZ = context.getResources().getConfiguration().locale;
    }

    public CharSequence getTransformation(CharSequence source, View view)
    {
        // A null source gives null. toString drops any spans before upper-casing.
        return source != null ? source.toString().toUpperCase(this.lZ) : null;
    }

    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect)
    {
    }
}
