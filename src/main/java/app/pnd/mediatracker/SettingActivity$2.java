package app.pnd.mediatracker;

import android.widget.CompoundButton;

// Referenced classes of package app.pnd.mediatracker:
//            SettingActivity

class SettingActivity$2
        implements android.widget.CompoundButton.OnCheckedChangeListener
{

    final SettingActivity activity;

    SettingActivity$2(SettingActivity settingactivity)
    {
        activity = settingactivity;
    }

    /**
     * Writes the video switch state to the settings each time the switch is toggled.
     */
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        if(flag)
            activity.settings.setVideoEnabled(true);
        else
            activity.settings.setVideoEnabled(false);
    }
}
