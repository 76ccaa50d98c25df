/*
 * Shows a titleless, custom-styled dialog with a close button and a share button. The buttons are
 * looked up and wired in onCreate, and one click handler routes them by view id, either dismissing
 * the dialog or sending a plain-text share through the system chooser.
 */
package com.cytezo.shareall_pro.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import com.cytezo.shareall_pro.R;

public class InformationDialog extends Dialog implements android.view.View.OnClickListener {

	private ImageButton closeButton;
	public Button shareButton;

	public InformationDialog(Activity activity) {
		super(activity, R.style.CustomDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or the platform rejects
		// the request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.information_dialog);

		shareButton=(Button) findViewById(R.id.btn_share);
		closeButton=(ImageButton) findViewById(R.id.btn_cross);
		shareButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cross:
			dismiss();
			break;
		case R.id.btn_share:
			shareApp(getContext());
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Builds an ACTION_SEND intent with a fixed subject and message, typed text/plain, and wraps
	 * it in a chooser so the user picks the target app.
	 */
	public void shareApp(Context context){
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Download this cool and fast performance App");
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Hi, Download this cool and fast performance App, "
													+ "https://play.google.com/store/apps/details?id=com.example.fileshare&feature=search_result"
													+ " Now you can send 1GB data in just 2-3 min"
													);
		sharingIntent.setType("text/plain");
		context.startActivity(Intent.createChooser(sharingIntent, "Share using"));
	}
}
