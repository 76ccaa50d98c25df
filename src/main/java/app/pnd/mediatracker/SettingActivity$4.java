package app.pnd.mediatracker;

import android.widget.CompoundButton;

// Referenced classes of package app.pnd.mediatracker:
//            SettingActivity

class SettingActivity$4
        implements android.widget.CompoundButton.OnCheckedChangeListener
{

    final SettingActivity activity;

    SettingActivity$4(SettingActivity settingactivity)
    {
        activity = settingactivity;
    }

    /**
     * Writes the APK switch state. NewApplicationTracker checks it for every package broadcast.
     */
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        if(flag)
            activity.settings.setApkEnabled(true);
        else
            activity.settings.setApkEnabled(false);
    }
}
