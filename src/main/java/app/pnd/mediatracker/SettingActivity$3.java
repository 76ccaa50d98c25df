package app.pnd.mediatracker;

import android.widget.CompoundButton;

// Referenced classes of package app.pnd.mediatracker:
//            SettingActivity

class SettingActivity$3
        implements android.widget.CompoundButton.OnCheckedChangeListener
{

    final SettingActivity activity;

    SettingActivity$3(SettingActivity settingactivity)
    {
        activity = settingactivity;
    }

    /**
     * Writes the music switch state. AudioObserver checks it on every audio store change.
     */
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        if(flag)
            activity.settings.setMusicEnabled(true);
        else
            activity.settings.setMusicEnabled(false);
    }
}
