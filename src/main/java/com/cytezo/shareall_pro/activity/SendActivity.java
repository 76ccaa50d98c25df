/*
 * Shows the pick-and-send screen: six tabbed pages let the user select files, apps and media, and
 * the Send button passes the selected files to SenderDeviceActivity. Pages report each tap through
 * selectPath or toggleSelection, which keep a set of File paths (selectedFiles) plus typed lists
 * of the tapped objects, and which update the count badge and show or hide the send bar. Cancel,
 * Back and the Send action all read or clear that shared selection. The options menu changes with
 * the current page and the gallery/folder mode, and search queries are handed to
 * SearchActivityNew.
 */
package com.cytezo.shareall_pro.activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.os.Bundle;
import android.os.Environment;
import android.provider.SearchRecentSuggestions;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.share.activity.BaseActivity;
import com.app.share.activity.SenderDeviceActivity;
import com.cytezo.shareall_pro.R;
import com.cytezo.shareall_pro.adapter.FragmentAdapter;
import com.cytezo.shareall_pro.fmanager.MediaItem;
import com.cytezo.shareall_pro.fmanager.appsbackup.AppInfo;
import com.cytezo.shareall_pro.fmanager.font.FontHelper;
import com.cytezo.shareall_pro.fmanager.BucketClickListener;
import com.cytezo.shareall_pro.fmanager.utils.FileUtils;
import com.cytezo.shareall_pro.fragment.AppsFragment;
import com.cytezo.shareall_pro.fragment.FileListFragment;
import com.cytezo.shareall_pro.fragment.FilesFragment;
import com.cytezo.shareall_pro.fragment.FolderListFragment;
import com.cytezo.shareall_pro.fragment.GalleryFragment;
import com.cytezo.shareall_pro.fragment.MediaFragment;
import com.cytezo.shareall_pro.fragment.MediaGridFragment;
import com.cytezo.shareall_pro.fragment.MediaListFragment;
import com.cytezo.shareall_pro.fragment.SourceFragment;
import com.cytezo.shareall_pro.fragment.TabsFragment;

import java.io.File;
import java.util.ArrayList;

public class SendActivity extends BaseActivity implements View.OnClickListener,BucketClickListener {

	private ViewPager viewPager;
	private LinearLayout btnSend;
	private Button btnCancel;
	/**
	 * Holds the chosen files, compared with File.equals; its size drives the count badge and the
	 * send bar, and it is the list sent on.
	 */
	ArrayList<File> selectedFiles = new ArrayList<File>();
	FragmentAdapter pagerAdapter;
	private FontHelper fontHelper;
	private TabLayout tabLayout;

	private LinearLayout sendLayout;
	TextView countText;
	private Animation shakeAnimation;
	/**
	 * True when the Images and Video pages are in gallery mode, false in folder mode; it decides
	 * which menu toggle is visible.
	 */
	public boolean galleryView = true;

	private ArrayList<AppInfo> selectedApps = new ArrayList<AppInfo>();
	private ArrayList<MediaItem> selectedItems = new ArrayList<MediaItem>();
	/**
	 * These three lists record the objects pages passed in, by type; a tapped object of any other
	 * type is not recorded in them.
	 */
	private ArrayList<File> selectedFileObjects = new ArrayList<File>();

	public static boolean multiSelect = true;
    public static String defaultFolderPath = Environment.getExternalStorageDirectory().toString() + File.separator + FileUtils.appName;



    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each handled case still falls through to the super call at the end.
		switch (item.getItemId()) {
		case android.R.id.home:
			super.onBackPressed();
			break;

		case R.id.menu_navigate_up:
			((FilesFragment) pagerAdapter.getItem(viewPager.getCurrentItem()))
					.goBack();
			break;

		case R.id.clear_recent_search:
			// The authority and mode must match the suggestion provider's setup, or clearHistory
			// targets the wrong store.
			SearchRecentSuggestions suggestions = new SearchRecentSuggestions(
					this,"com.cytezo.shareall_pro.MySuggestionProvider",
					SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES | SearchRecentSuggestionsProvider.DATABASE_MODE_2LINES);

			suggestions.clearHistory();
			break;

		case R.id.gallery_view:
			// Both the Images and Video pages are sent back to their root so they redraw in the
			// new mode, and the menu is rebuilt to swap the toggle item.
			galleryView = true;
			((SourceFragment) pagerAdapter.getItem(pagerAdapter.getImagesIndex())).handleBackPress(true);
			((TabsFragment) pagerAdapter.getItem(pagerAdapter.getVideoIndex())).handleBackPress(true);
			invalidateOptionsMenu();
			break;
		case R.id.folder_view:
			galleryView = false;
			((SourceFragment) pagerAdapter.getItem(pagerAdapter.getImagesIndex())).handleBackPress(true);
			((TabsFragment) pagerAdapter.getItem(pagerAdapter.getVideoIndex())).handleBackPress(true);
			invalidateOptionsMenu();
			break;

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());

		// On Images and Video pages the toggle shows the mode you can switch to: in gallery mode
		// only folder_view is visible. Up-navigation appears only on the Files page; other pages
		// hide all three items.
		if (fragment instanceof SourceFragment|| fragment instanceof TabsFragment) {
			menu.findItem(R.id.folder_view).setVisible(galleryView);
			menu.findItem(R.id.gallery_view).setVisible(!galleryView);
			menu.findItem(R.id.menu_navigate_up).setVisible(false);
		} else {
			if (fragment instanceof FilesFragment) {
				menu.findItem(R.id.menu_navigate_up).setVisible(true);
				menu.findItem(R.id.folder_view).setVisible(false);
				menu.findItem(R.id.gallery_view).setVisible(false);
			} else {
				menu.findItem(R.id.menu_navigate_up).setVisible(false);
				menu.findItem(R.id.folder_view).setVisible(false);
				menu.findItem(R.id.gallery_view).setVisible(false);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_search, menu);

		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		SearchView search = (SearchView) menu.findItem(R.id.search)
				.getActionView();
		search.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

		// Only a submitted query starts a search; returning false on text change leaves typing to
		// the default handling.
		search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				performSearch(query);
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}

		});
		return true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Search intents delivered to this running activity are sent on to performSearch like a
		// typed query.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);
			performSearch(query);
		}
	}

	final void performSearch(String query) {
		// A query that is empty after trimming, such as "   ", shows a toast and starts nothing.
		if (TextUtils.isEmpty(query.trim()))
			showToast(getResources().getString(R.string.enter_text));
		else {
			Intent searchIntent = new Intent(this, SearchActivityNew.class);
			searchIntent.putExtra(SearchManager.QUERY, query);
			startActivity(searchIntent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendactivity);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setTitle(getString(R.string.sendpage_title));
		}

		fontHelper = new FontHelper(getApplicationContext(), "Roboto_Light.ttf").applyTo(getWindow().getDecorView());

		tabLayout = (TabLayout) findViewById(R.id.tabLayout);
		viewPager = (ViewPager) findViewById(R.id.pager);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnSend = (LinearLayout) findViewById(R.id.btn_send);
		animateView = (ImageView) findViewById(R.id.iv_animate_view);
		sendLayout = (LinearLayout) findViewById(R.id.ll_send);
		bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
		countText = (TextView) findViewById(R.id.txt_count);

		btnSend.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		initPager();

		tabLayout.setupWithViewPager(viewPager);
		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);

		// Without a "directory" extra the screen opens on page 1 (Apps); with one it stays on page
		// 0, the Files page that received that directory.
		if (!getIntent().hasExtra("directory"))
			viewPager.setCurrentItem(1);

	}

	/**
	 * Inits Pager with the sections for the Tab Views
	 */
	private void initPager() {

		// Page order is 0 Files, 1 Apps, 2 Images, 3 Video, 4 Music, 5 Docs, so the indexes used
		// elsewhere depend on this order.
		pagerAdapter = new FragmentAdapter(getSupportFragmentManager());
		FilesFragment filesFragment = new FilesFragment();
		if(getIntent().hasExtra("directory")){
			Bundle bundle = new Bundle();
			bundle.putString("directory", getIntent().getStringExtra("directory"));
			filesFragment.setArguments(bundle);
		}
		pagerAdapter.addFragment(filesFragment, getString(R.string.frag_files));
		pagerAdapter.addFragment(new AppsFragment(), getString(R.string.frag_apps));
		pagerAdapter.addFragment(new SourceFragment(),getString(R.string.frag_images));
		pagerAdapter.addFragment(new TabsFragment(),getString(R.string.frag_video));
		pagerAdapter.addFragment(new FolderListFragment(),getString(R.string.frag_music));
		pagerAdapter.addFragment(new MediaFragment(),getString(R.string.frag_docs));

		viewPager.setAdapter(pagerAdapter);
		// Setting the limit to the page count keeps every page's fragment alive, so
		// clearSelections and the menu code can reach any page, not just neighbours.
		viewPager.setOffscreenPageLimit(pagerAdapter.getCount());

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int position) {}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {}

			@Override
			public void onPageSelected(int position) {
				Fragment fragment = pagerAdapter.getItem(position);
				if(fragment instanceof SourceFragment){
					((SourceFragment)fragment).handleBackPress(false);
				} else if(fragment instanceof TabsFragment){
					((TabsFragment)fragment).handleBackPress(false);
				}
				invalidateOptionsMenu();
			}
		});
	}

	public FontHelper getFontHelper(){
		return fontHelper;
	}

	public boolean selectPath(String path, Object item) {
		return toggleSelection(new File(path), item);
	}

	/**
	 * Toggles a file in or out of the selection and also toggles the matching typed object;
	 * returns true when the file is now selected, false when it was removed.
	 */
	public boolean toggleSelection(File f, Object item){
		toggleSelectedObject(item);
		boolean selected = true;
		if(selectedFiles.contains(f)){
			selectedFiles.remove(f);
			countText.setText(String.valueOf(selectedFiles.size()));
			selected = false;
		} else{
			selectedFiles.add(f);
			// On add, the count badge changes only when the shake ends, with a pop scale from 0 to
			// 1 over 500 ms; on remove it changes at once with no animation.
			btnSend.startAnimation(shakeAnimation);
	    	shakeAnimation.setAnimationListener(new Animation.AnimationListener() {

	    		@Override
	    		public void onAnimationStart(Animation animation) {}

	    		@Override
	    		public void onAnimationRepeat(Animation animation) {}

	    		@Override
	    		public void onAnimationEnd(Animation animation) {
	    			ScaleAnimation popAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
	    			popAnimation.setDuration(500);
	    			popAnimation.setInterpolator(new OvershootInterpolator());
	    			countText.startAnimation(popAnimation);
	    			countText.setText(String.valueOf(selectedFiles.size()));
	    		}
	    	});
		}

		// The send bar is shown as soon as one file is selected and hidden again when the count
		// drops back to 0.
		if(sendLayout.getVisibility()!=LinearLayout.VISIBLE && selectedFiles.size()>0)
			sendLayout.setVisibility(LinearLayout.VISIBLE);

		if(selectedFiles.size()==0)
			sendLayout.setVisibility(LinearLayout.GONE);

		return selected;
	}

	/**
	 * Each list is toggled on its own: an object already present is removed, otherwise added.
	 */
	private void toggleSelectedObject(Object item) {

		if(item instanceof AppInfo){

			AppInfo app = (AppInfo) item;
			if(selectedApps.contains(app)){
				selectedApps.remove(app);
			} else{
				selectedApps.add(app);
			}
		} else if(item instanceof MediaItem){
			MediaItem mdi = (MediaItem) item;

			if(selectedItems.contains(mdi)){
				selectedItems.remove(mdi);
			} else{
				selectedItems.add(mdi);
			}
		} else if(item instanceof File){
			File f = (File) item;

			if(selectedFileObjects.contains(f)){
				selectedFileObjects.remove(f);
			} else{
				selectedFileObjects.add(f);
			}
		}

	}

	public boolean isSelected(File f) {
		return selectedFiles.contains(f);
	}

	public boolean isPathSelected(String path) {
		return isSelected(new File(path));
	}

	@Override
	public void onClick(View v) {

		// Cancel empties the selection; Send with no files shows a snackbar, otherwise it passes
		// selectedFiles as "files_list" and closes this screen.
		if(v==btnCancel){
			clearSelections();
		} 
		else if(v==btnSend){
			if(selectedFiles.size()==0){
				Snackbar.make(v, "Please add files to send.", Snackbar.LENGTH_LONG).setAction("Action",null).show();
			}
			else{
				Intent intent=new Intent(SendActivity.this,SenderDeviceActivity.class);
				intent.putExtra("files_list", selectedFiles);
				startActivity(intent);
				SendActivity.this.finish();
			}
		}
	}

	/**
	 * Empties all four selection lists, hides the send bar and asks every page to refresh so their
	 * checked states disappear.
	 */
	private void clearSelections(){
		selectedApps.clear();
		selectedItems.clear();
		selectedFileObjects.clear();
		selectedFiles.clear();
		sendLayout.setVisibility(LinearLayout.GONE);
		for(int i=0; i<pagerAdapter.getCount(); i++){
			Fragment fragment = pagerAdapter.getItem(i);
			if(fragment!=null){
				if(fragment instanceof AppsFragment)
					((AppsFragment)fragment).refresh();
				else if(fragment instanceof MediaFragment)
					((MediaFragment)fragment).refresh();
				else if(fragment instanceof SourceFragment)
					((SourceFragment)fragment).refresh();
				else if(fragment instanceof FolderListFragment)
					((FolderListFragment)fragment).refresh();
				else if(fragment instanceof FileListFragment)
					((FileListFragment)fragment).refresh();
				else if(fragment instanceof FilesFragment)
					((FilesFragment)fragment).refresh();
				else if(fragment instanceof MediaListFragment)
					((MediaListFragment)fragment).refresh();
				else if(fragment instanceof TabsFragment)
					((TabsFragment)fragment).refresh();
			}
		}

	}

	@Override
	public void onBackPressed() {
		// Back first drops any selection and stays on the screen; only a second press with nothing
		// selected navigates.
		if(selectedFiles.size()>0){
			clearSelections();
			return;
		}

		// With fragments on the back stack, an Images or Video page whose top entry is named after
		// GalleryFragment or MediaGridFragment returns to its root; any other case finishes the
		// activity.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
			if(fragment instanceof SourceFragment){
				if(getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName().equals(GalleryFragment.class.getName())){
					((SourceFragment)fragment).returnToRoot();
				} else {
					finish();
				}
			} else if(fragment instanceof TabsFragment){
				if(getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName().equals(MediaGridFragment.class.getName())){
					((TabsFragment)fragment).returnToRoot();
				} else {
					finish();
				}
			} else{
				getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				finish();
			}
			return;
		}

		super.onBackPressed();
	}

	@Override
	public void onSearchQuery(int option, String query) {
		if(option==1){
			Fragment fragment = pagerAdapter.getItem(pagerAdapter.getImagesIndex());
			if(fragment!=null)
				((SourceFragment)fragment).openBucket(query);	
		}
		else if(option==2){
			Fragment fragment = pagerAdapter.getItem(pagerAdapter.getVideoIndex());
			if(fragment!=null)
				((TabsFragment)fragment).openBucket(query);	
		}
	}

	private ImageView animateView;
	private RelativeLayout bottomLayout;

	// Flies a copy of the tapped item's icon toward the send button.
	public void animate(View view) {
		// The icon is looked up under img_category first, then imgFileIcon; if neither exists no
		// animation runs.
		ImageView image = (ImageView) view.findViewById(R.id.img_category);
		if (image == null){
			image = (ImageView) view.findViewById(R.id.imgFileIcon);
		}
		if (image != null) {
			animateView.setImageDrawable(image.getDrawable());
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(image.getWidth(), image.getHeight());
			animateView.setLayoutParams(layoutParams);

			int[] bottomLayoutLocation = new int[2];
			bottomLayout.getLocationOnScreen(bottomLayoutLocation);

			int bottomLayoutXPosition = bottomLayoutLocation[0];
			int bottomLayoutYPosition = bottomLayoutLocation[1];

			int[] sendButtonLocation = new int[2];
			btnSend.getLocationOnScreen(sendButtonLocation);
			int sendButtonXPosition = sendButtonLocation[0];
			int sendButtonYPosition = sendButtonLocation[1];

			// When the send button reports a zero or negative screen position, the btn_send_copy
			// view's position is used instead.
			if (sendButtonXPosition <= 0 || sendButtonYPosition <= 0) {
				View sendButtonCopy = findViewById(R.id.btn_send_copy);
				sendButtonCopy.getLocationOnScreen(sendButtonLocation);
				sendButtonXPosition = sendButtonLocation[0];
				sendButtonYPosition = sendButtonLocation[1];
			}

			// The copy is centred on the send button, in coordinates relative to the bottom
			// layout: with the button at (600, 1800), the layout at (0, 1700), a 100×100 button
			// and a 48×48 copy, it is placed at x 600 − 0 + 50 − 24 = 626 and y 1800 − 1700 + 50 −
			// 24 = 126.
			int translatePositionX =  sendButtonXPosition- bottomLayoutXPosition
					+ (btnSend.getWidth() / 2) - (animateView.getWidth() / 2);
			int translatePositionY = sendButtonYPosition - bottomLayoutYPosition
					+ (btnSend.getHeight() / 2) - (animateView.getHeight() / 2);

			animateView.setX(translatePositionX);
			animateView.setY(translatePositionY);
			animateView.requestLayout();

			int[] viewLocation = new int[2];
			animateView.getLocationOnScreen(viewLocation);

			int[] itemLocation = new int[2];
			image.getLocationOnScreen(itemLocation);

			// The offset from the icon to the copy's final spot sets where the translation starts,
			// so the copy appears over the tapped icon and moves to the button.
			float itemXPosition = viewLocation[0] - itemLocation[0];
			float itemYPosition = viewLocation[1] - itemLocation[1];
			// Over 600 ms the copy moves, fades from opaque to clear and shrinks to 80%, and
			// fillAfter keeps it in that final clear state.
			AnimationSet set = new AnimationSet(true);
			set.setFillAfter(true);
			set.setDuration(600);
			set.setInterpolator(new AccelerateInterpolator());
			TranslateAnimation translateAnimation =new TranslateAnimation(-itemXPosition, 0,
							-itemYPosition, 0);
			set.addAnimation(translateAnimation);
			set.addAnimation(new AlphaAnimation(1.0f, 0.0f));
			ScaleAnimation scale = new ScaleAnimation(1, 0.8f, 1, 0.8f,
							Animation.RELATIVE_TO_PARENT, 1.0f,
							Animation.RELATIVE_TO_PARENT, 1.0f);
			set.addAnimation(scale);
			animateView.startAnimation(set);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

}
