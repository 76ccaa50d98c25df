/*
 * Lets the user browse directories and return one as the chosen storage path. onCreate applies a
 * Roboto Light font helper to the whole window, then places a DirectoryFragment seeded with the
 * intent's "directory" extra. The set-path button returns selectedPath as the "path" extra with
 * RESULT_OK and closes the screen.
 */
package com.cytezo.shareall_pro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.View.OnClickListener;

import com.cytezo.shareall_pro.R;
import com.cytezo.shareall_pro.fmanager.font.FontHelper;
import com.cytezo.shareall_pro.fragment.DirectoryFragment;

public class ChangeStorage extends AppCompatActivity{

	private FontHelper fontApplier;
	/**
	 * Nothing in this class assigns it. Whatever it holds when the button is tapped is returned,
	 * and it is null by default.
	 */
	public String selectedPath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storage);
		
		//Overriding the fonts
		fontApplier = new FontHelper(getApplicationContext(), "Roboto_Light.ttf").applyTo(getWindow().getDecorView());
		
		DirectoryFragment directoryFragment = new DirectoryFragment();
		Bundle args = new Bundle();
		args.putString("directory", getIntent().getStringExtra("directory"));
		directoryFragment.setArguments(args);
		
		getSupportFragmentManager().beginTransaction().
				replace(R.id.fragment_container, directoryFragment).commit();
		
		findViewById(R.id.btn_setpath).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println("<<<checking ChangeStorage.onClick " + selectedPath);
				Intent intent = new Intent();
				intent.putExtra("path", selectedPath);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
	}

	/**
	 * Returns the helper created in onCreate, so it is null if called before onCreate.
	 */
	public FontHelper getFontApplier(){
		return fontApplier;
	}
}
