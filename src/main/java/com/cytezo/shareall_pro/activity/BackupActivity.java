/*
 * Hosts two tabs in a view pager, installed apps and backups, and filters whichever tab is showing
 * by the search box text. setupViewPager puts InstalledAppsFragment at index 0 and
 * BackupListFragment at index 1 and keeps both alive offscreen; onCreate then links the tab strip
 * to the pager. On each query change, filterItems copies the current fragment's full list, removes
 * names that don't match and passes the result to that fragment's refreshItems. Backups queued in
 * pendingItems with pendingPageRefresh set are given to the restore tab the next time it is
 * selected, and shareFiles sends a list of paths to a chooser.
 */
package com.cytezo.shareall_pro.activity;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SearchView.OnQueryTextListener;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.app.share.activity.BaseActivity;
import com.cytezo.shareall_pro.R;
import com.cytezo.shareall_pro.adapter.FragmentAdapter;
import com.cytezo.shareall_pro.fmanager.appsbackup.AppInfo;
import com.cytezo.shareall_pro.fmanager.appsbackup.BackupListFragment;
import com.cytezo.shareall_pro.fmanager.appsbackup.InstalledAppsFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BackupActivity extends BaseActivity {

	/**
	 * Computed once when the class loads, as an "Archived" subfolder of the send activity's
	 * default folder path.
	 */
	public static String archiveDir = SendActivity.defaultFolderPath + File.separator
																					+ "Archived";
	private ViewPager viewPager;
	FragmentAdapter pagerAdapter;
	
	/**
	 * Set in onCreate from the launching intent's "isNewBackup" extra, and false when that extra
	 * is absent.
	 */
	public boolean newBackup;
	
	private ArrayList<File> files = new ArrayList<File>();
	
	/**
	 * When true, the page listener moves pendingItems into the restore tab on its next selection
	 * and then resets both.
	 */
	public boolean pendingPageRefresh = false;
	public List<AppInfo> pendingItems = new ArrayList<>();
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.backup_search, menu);
		
		SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
		SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		
		searchView.setOnQueryTextListener(new OnQueryTextListener() {
			
			@Override
			public boolean onQueryTextSubmit(String query) {

				// Returning false leaves submission to the search view's default handling;
				// filtering already happened as the text changed.
				return false;
			}
			
			@Override
			public boolean onQueryTextChange(String newText) {
				
				// Filtering runs on every keystroke. An empty query keeps every item, since every
				// name contains the empty string.
				filterItems(newText);
				return false;
			}
		});
		
		return true;
	}
	
	/**
	 * Works on a copy, so the fragment's full installedItems or backupItems list stays intact and
	 * shortening the query brings hidden items back. The match is a case-insensitive substring
	 * test, so "ma" keeps both "Maps" and "Gmail".
	 */
	final void filterItems(String query) {
		List<AppInfo> matchedItems = new ArrayList<>();
		
		Fragment fragment = getCurrentFragment();
		if (fragment instanceof InstalledAppsFragment) {
			matchedItems.addAll(((InstalledAppsFragment) fragment).installedItems);
		} else if (fragment instanceof BackupListFragment) {
			matchedItems.addAll(((BackupListFragment) fragment).backupItems);
		}
		
		for (Iterator<AppInfo> iterator = matchedItems.iterator(); iterator.hasNext();) {
			AppInfo appInfo = iterator.next();
			// Items whose app name is null are never removed, so they appear in every filtered
			// result.
			if (appInfo.getAppName() != null 
					&& !appInfo.getAppName().toLowerCase().contains(query.toLowerCase())) {
				iterator.remove();
			}
		}
		
		if (fragment instanceof InstalledAppsFragment) {
			((InstalledAppsFragment) fragment).refreshItems(matchedItems);
		} else if (fragment instanceof BackupListFragment) {
			((BackupListFragment) fragment).refreshItems(matchedItems);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        
		super.onCreate(savedInstanceState);

		newBackup = getIntent().getBooleanExtra("isNewBackup", false);

		setContentView(R.layout.backup_activity);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setDisplayShowHomeEnabled(true);
		}
		
		TabLayout tablayout = (TabLayout)findViewById(R.id.tabLayout);
		
		viewPager = (ViewPager)findViewById(R.id.pager);

		setupViewPager();
		
		if (tablayout != null) {
			tablayout.setupWithViewPager(viewPager);
		}
	}

	public Fragment getCurrentFragment() {
		// Returns the instance stored in the adapter's list at the pager's current index, so it
		// works only after setupViewPager has run.
		return pagerAdapter.getFragment(viewPager.getCurrentItem());
	}
	
	private void setupViewPager() {
		pagerAdapter = new FragmentAdapter(getSupportFragmentManager());
		pagerAdapter.addFragment(new InstalledAppsFragment(), getString(R.string.frag_installed));
		pagerAdapter.addFragment(new BackupListFragment(), getString(R.string.frag_restore));
		viewPager.setAdapter(pagerAdapter);
		// Keeping every page offscreen stops the pager from tearing down either tab's view when
		// the user switches tabs.
		viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				
				// Hand over backups made meanwhile once the restore tab is shown
				if (position == 1 && pendingPageRefresh) {
					((BackupListFragment) pagerAdapter.getItem(position)).addItems(pendingItems);
					// Clearing after the handover stops the same backups from being added again on
					// a later selection.
					pendingItems.clear();
					pendingPageRefresh = false;
				}
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}
			
			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * Each path becomes a file URI and the file is made readable by everyone so the receiving app
	 * can open it. A null mimeType falls back to the APK package type, and the chooser is started
	 * with request code 101.
	 */
	@SuppressLint("NewApi")
    public void shareFiles(List<String> files, String mimeType) {
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        sharingIntent.setType("application");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Files to Share");
        if (mimeType != null) {
			sharingIntent.setType(mimeType);
		} else {
			sharingIntent.setType("application/vnd.android.package-archive");
		}
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (String fileName : files) {
            File file = new File(fileName);
            file.setReadable(true, false);
            Uri uri = Uri.fromFile(file);
            uris.add(uri);
        }
        sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        startActivityForResult(Intent.createChooser(sharingIntent, getString(R.string.share_using)),
                101);
    }
}
