package app.pnd.mediatracker;

import android.widget.CompoundButton;

// Referenced classes of package app.pnd.mediatracker:
//            SettingActivity

class SettingActivity$1
        implements android.widget.CompoundButton.OnCheckedChangeListener
{

    final SettingActivity activity;

    SettingActivity$1(SettingActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Writes the photo switch state. ImageObserver checks it on every image store change.
     */
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        System.out.println((new StringBuilder()).append("if switch is checked ").append(flag).toString());
        if(flag)
            activity.settings.setPhotoEnabled(true);
        else
            activity.settings.setPhotoEnabled(false);
    }
}
