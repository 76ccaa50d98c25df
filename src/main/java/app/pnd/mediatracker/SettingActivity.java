/*
 * Lets the user turn each of the four notification kinds (photo, video, music and APK) on or off,
 * showing and storing each flag through MediaSettings. The switches are first set from the stored
 * values and only then given listeners, and each listener writes its flag as soon as it changes.
 * The observers and NewApplicationTracker check these flags each time an event arrives.
 */
package app.pnd.mediatracker;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

public class SettingActivity extends AppCompatActivity
{
    private LinearLayout adBanner;
    private Switch photoSwitch;
    private Switch videoSwitch;
    private Switch musicSwitch;
    private Switch apkSwitch;
    MediaSettings settings;
    public SettingActivity()
    {
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.media_setting);
        getSupportActionBar().setHomeButtonEnabled(true);
        adBanner = (LinearLayout)findViewById(ViewIds.adsbanner);
        // One MediaSettings instance serves both the initial reads and every listener write.
        settings = new MediaSettings(this);
        photoSwitch = (Switch)findViewById(ViewIds.switchPhoto);
        videoSwitch = (Switch)findViewById(ViewIds.switchVideo);
        musicSwitch = (Switch)findViewById(ViewIds.switchMusic);
        apkSwitch = (Switch)findViewById(ViewIds.switchAPK);
        // Setting the initial states before attaching listeners keeps this load from writing the
        // same values back.
        photoSwitch.setChecked(settings.isPhotoEnabled());
        videoSwitch.setChecked(settings.isVideoEnabled());
        musicSwitch.setChecked(settings.isMusicEnabled());
        apkSwitch.setChecked(settings.isApkEnabled());
        // Each listener passes the new checked state straight to the matching setter, so the
        // stored flag follows the switch immediately.
        photoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                System.out.println("if switch is checked " + isChecked);
                if(isChecked)
                    settings.setPhotoEnabled(true);
                else
                    settings.setPhotoEnabled(false);
            }
        });
        videoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(isChecked)
                    settings.setVideoEnabled(true);
                else
                    settings.setVideoEnabled(false);
            }
        });
        musicSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(isChecked)
                    settings.setMusicEnabled(true);
                else
                    settings.setMusicEnabled(false);
            }
        });
        // The APK flag is checked by NewApplicationTracker on each package broadcast, not by
        // MediaTracker.
        apkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(isChecked)
                    settings.setApkEnabled(true);
                else
                    settings.setApkEnabled(false);
            }
        });
    }

}
