/*
 * Reads the last video path from its own settings key, shows the file's name and formatted size,
 * then binds the shared buttons to that path.
 */
package app.pnd.mediatracker;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.cytezo.shareall_pro.fmanager.utils.FileUtils;

import java.io.File;

/**
 * Screen the new-video notification opens. It shows the name and size of the video whose path
 * VideoObserver saved.
 */
public class VideoLanding extends MediaLanding
{
    protected void onCreate(Bundle savedInstanceState)
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.video_observer);
        // Unlike the other landing screens, this uses the separate video key, not the shared media
        // path.
        File video = new File(new MediaSettings(this).getLastVideoPath());
        ((TextView)findViewById(ViewIds.filepath)).setText(video.getName());
        ((TextView)findViewById(ViewIds.filesize)).setText(FileUtils.formatSize(video.length()));
        bindActions(video.getPath());
    }
}
