package app.pnd.mediatracker;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.Switch;

/**
 * Settings screen with one switch for each tracked kind: photo, video, music and APK.
 */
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
        settings = new MediaSettings(this);
        photoSwitch = (Switch)findViewById(ViewIds.switchPhoto);
        videoSwitch = (Switch)findViewById(ViewIds.switchVideo);
        musicSwitch = (Switch)findViewById(ViewIds.switchMusic);
        apkSwitch = (Switch)findViewById(ViewIds.switchAPK);
        // Initial states are set before the listeners are attached, so loading the screen does not
        // write the settings back.
        photoSwitch.setChecked(settings.isPhotoEnabled());
        videoSwitch.setChecked(settings.isVideoEnabled());
        musicSwitch.setChecked(settings.isMusicEnabled());
        apkSwitch.setChecked(settings.isApkEnabled());
        // Each listener writes only its own setting.
        photoSwitch.setOnCheckedChangeListener(new SettingActivity$1(this));
        videoSwitch.setOnCheckedChangeListener(new SettingActivity$2(this));
        musicSwitch.setOnCheckedChangeListener(new SettingActivity$3(this));
        apkSwitch.setOnCheckedChangeListener(new SettingActivity$4(this));
    }

}
