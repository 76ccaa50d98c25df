/*
 * Shows the icon and label of the installed package named by the "appPackage" intent extra, and
 * offers a button that opens that app. onCreate reads the extra into packageName, looks up the
 * views, then fills in the icon and name and wires the button, all from that one package name. The
 * notification posted by NewApplicationTracker starts this screen with that extra.
 */
package app.pnd.mediatracker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ApkLanding extends Activity
{
    private ImageView iconView;
    private TextView nameView;
    private TextView sizeView;
    private Button launchButton;
    private String packageName;
    private LinearLayout adBanner;


    public ApkLanding()
    {
    }

    /**
     * The launch intent is looked up when the button is clicked, not when it is bound. finish()
     * runs only after startActivity returns, so if launching throws, the exception is swallowed
     * and this screen stays open.
     */
    private void bindLaunchButton(String appPackage)
    {
        launchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view)
            {
                try
                {
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(appPackage);
                    startActivity(launchIntent);
                    finish();
                }
                catch(ActivityNotFoundException e) { }
                catch(Exception e) { }
            }
        });
    }


    private void showAppName()
    {
        nameView.setText(getAppLabel(this, packageName));
    }

    /**
     * When the package is not found, the stack trace is printed and the image view keeps whatever
     * its layout gave it.
     */
    private void showAppIcon()
    {
        try
        {
            PackageManager pm = getPackageManager();
            Drawable appicon = pm.getApplicationIcon(packageName);
            iconView.setImageDrawable(appicon);
            return;
        }
        catch(PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    private void findViews()
    {
        iconView = (ImageView)findViewById(ViewIds.iv_app);
        nameView = (TextView)findViewById(ViewIds.app_name);
        sizeView = (TextView)findViewById(ViewIds.app_size);
        launchButton = (Button)findViewById(ViewIds.btn_launch);
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        // It has to be requested before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.apk_observer);
        // packageName must be set, and findViews must run, before the three calls below, since
        // each of them uses these fields.
        packageName = getIntent().getStringExtra("appPackage");
        findViews();
        showAppIcon();
        showAppName();
        bindLaunchButton(packageName);
        adBanner = (LinearLayout)findViewById(ViewIds.adsbanner);
    }

    /**
     * Returns the application's label, or null when the package is not installed.
     */
    private String getAppLabel(Context ctx, String pack)
    {
        String label = null;
        PackageManager pm = ctx.getApplicationContext().getPackageManager();
        try
        {
            ApplicationInfo ai = pm.getApplicationInfo(pack, PackageManager.GET_META_DATA);
            label = (String)pm.getApplicationLabel(ai);
        }
        catch(android.content.pm.PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return label;
    }
}
