package app.pnd.mediatracker;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

// Referenced classes of package app.pnd.mediatracker:
//            ApkLanding

class ApkLanding$1
        implements android.view.View.OnClickListener
{

    final ApkLanding activity;
    final String targetPackage;

    ApkLanding$1(ApkLanding apklanding, String s)
    {
        activity = apklanding;
        targetPackage = s;
    }

    /**
     * Opens the package's launch activity and closes this screen. Any exception, including a
     * package with no launch intent, leaves the screen open without a message.
     */
    public void onClick(View view)
    {
        try
        {
            Intent localIntent = activity.getPackageManager().getLaunchIntentForPackage(targetPackage);
            activity.startActivity(localIntent);
            activity.finish();
        }
        catch(ActivityNotFoundException e) { }
        catch(Exception e) { }
    }
}
