/*
 * Shows the name and formatted size of the last saved media file, both read from MediaSettings,
 * and hands the same path to the shared buttons of MediaLanding.
 */
package app.pnd.mediatracker;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.cytezo.shareall_pro.fmanager.utils.FileUtils;

import java.io.File;

/**
 * Screen the new-song notification opens. It shows the name and size of the song AudioObserver
 * saved.
 */
public class AudioLanding extends MediaLanding
{
    protected void onCreate(Bundle savedInstanceState)
    {
        // The no-title feature has to be requested before any content view is set, so this call
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.audio_observer);
        MediaSettings settings = new MediaSettings(this);
        String path = settings.getMediaPath();
        ((TextView)findViewById(ViewIds.audio_name)).setText(settings.getMediaName());
        ((TextView)findViewById(ViewIds.audio_size)).setText(FileUtils.formatSize(new File(path).length()));
        bindActions(path);
    }
}
