/*
 * Shows an about screen with the app's version name and three tappable rows that each open a fixed
 * web page through a view intent. onCreate inflates the layout and turns on the up arrow, then
 * initViews finds the rows and fills in the version text from the package manager. It also
 * registers the activity itself as the click listener for all three rows. onClick tells the rows
 * apart by reference and starts the matching browser intent.
 */
package com.cytezo.shareall_pro.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.share.activity.BaseActivity;
import com.cytezo.shareall_pro.R;

public class AboutUsActivity extends BaseActivity implements OnClickListener{

	private RelativeLayout websiteLayout, termsLayout, policyLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setDisplayShowHomeEnabled(true);
		}
	
		initViews();
	}
	
	/**
	 * The three row fields must be set before any click arrives, because onClick matches the
	 * clicked view against them by identity.
	 */
	private void initViews(){
		
		websiteLayout = (RelativeLayout)findViewById(R.id.rl_website);
		termsLayout = (RelativeLayout)findViewById(R.id.rl_terms);
		policyLayout = (RelativeLayout)findViewById(R.id.rl_policy);
		
		TextView version = (TextView)findViewById(R.id.txt_app_version);
		
		PackageInfo pInfo;
		try {
			// Reads this app's own package info. If the lookup fails, only the stack trace is
			// printed and the version text keeps whatever the layout gave it.
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			if (version != null) {
				version.setText(getString(R.string.app_version,pInfo.versionName));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	
		websiteLayout.setOnClickListener(this);
		termsLayout.setOnClickListener(this);
		policyLayout.setOnClickListener(this);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow closes this screen and returns to the activity that launched it.
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		
		String url = "";
		if (v == policyLayout) {
			url = "http://shareapp.example/privacy-policy.php";
		} else if (v == termsLayout) {
			url = "http://shareapp.example/terms-conditions.php";
		} else if (v == websiteLayout) {
			url = "http://shareapp.example/app";
		}
		
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

}
