/*
 * Shows an image and acts when it is tapped. The "text" extra holds two comma-separated parts. The
 * first is an image URL that BitmapLoaderTask loads into the view. The second is a target that is
 * started either as an activity class or as a web address.
 */
package com.cytezo.shareall_pro.firebase;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cytezo.shareall_pro.R;
import com.cytezo.shareall_pro.activity.MainActivity;

public class InAppPrompt extends Activity {

    /**
     * Intent extra key; its value must have the form "imageUrl,target".
     */
    public static String KEY_TEXT = "text";
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.firebase_inapp_prompt);

        String text = getIntent().getStringExtra(KEY_TEXT);
        String[] split=text.split(",");

        if (split[0] != null) {
            // The task's result is applied in onPostExecute, which runs on the UI thread only
            // after onCreate returns, so imageView is assigned below before the task uses it.
            new BitmapLoaderTask(InAppPrompt.this).execute(split[0]);
        }
        final String target=split[1];

        imageView=(ImageView)findViewById(R.id.iv);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A target that does not contain "http" is treated as a fully qualified activity
                // class name; any other target is handed to ACTION_VIEW.
                if (!target.contains("http")) {

                    Class<?> clazz;
                    Intent start;
                    try {
                        clazz = Class.forName(target);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        clazz=null;
                    }
                    if (clazz != null){
                        InAppPrompt.this.finish();
                        start = new Intent(InAppPrompt.this, clazz);
                        InAppPrompt.this.startActivity(start);
                    }else {
                        // An unknown class name sends the user to the main screen instead of
                        // leaving them on this prompt.
                        returnToMain();
                    }
                } else {

                    try {
                        InAppPrompt.this.finish();
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(target));
                        InAppPrompt.this.startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // For example, if no app can handle the address, startActivity throws
                        // ActivityNotFoundException and the user is sent to MainActivity.
                        returnToMain();
                    }
                }
            }
        });
    }

    final void returnToMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

}
