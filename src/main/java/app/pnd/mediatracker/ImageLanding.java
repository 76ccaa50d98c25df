/*
 * Loads the image at the saved media path as a scaled bitmap through ImageScaler, shows it, and
 * binds the shared open, share, delete and details buttons to that same path.
 */
package app.pnd.mediatracker;

import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

/**
 * Screen the new-photo notification opens. It shows the image whose path ImageObserver saved.
 */
public class ImageLanding extends MediaLanding
{
    protected void onCreate(Bundle savedInstanceState)
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.image_observer);
        String path = new MediaSettings(this).getMediaPath();
        ((ImageView)findViewById(ViewIds.iv_media)).setImageBitmap(ImageScaler.getInstance().loadScaledBitmap(path));
        bindActions(path);
    }
}
