/*
 * Shows a detail popup for whatever SelectionHolder currently holds: an app backup, a media file,
 * or both. onCreate reads both selections, binds the views and makes a tap anywhere on the root
 * layout act as back. showAppDetails then fills the image, title and size and date text for the
 * app, and showMediaPreview does the same for the file, so when both are set the file's values are
 * written last and win. Thumbnails load on a shared thread pool, and the "isTextAttached" extra
 * decides whether the file name is shown as the title or inside the details text.
 */
package com.cytezo.shareall_pro.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.share.activity.BaseActivity;
import com.cytezo.shareall_pro.R;
import com.cytezo.shareall_pro.fmanager.MediaItem;
import com.cytezo.shareall_pro.fmanager.appsbackup.AppInfo;
import com.cytezo.shareall_pro.fmanager.BucketThumbnailTask;
import com.cytezo.shareall_pro.fmanager.ThumbnailExecutor;
import com.cytezo.shareall_pro.fmanager.ThumbnailTask;
import com.cytezo.shareall_pro.fmanager.utils.FileUtils;
import com.cytezo.shareall_pro.fmanager.utils.SelectionHolder;

import java.io.File;

public class DetailsActivity extends BaseActivity {

	private TextView titleView;
	private TextView detailsView;
	private AppInfo appItem;
	private MediaItem fileItem;
	public ImageView imageView;
	private RelativeLayout rootLayout;
	private boolean textAttached;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_detail);

		appItem = SelectionHolder.getInstance().getSelectedBackup();
		fileItem = SelectionHolder.getInstance().getSelectedFile();

		// When true, the file name is the title and is left out of the details. When false, the
		// title view is hidden and the name goes into the details instead.
		textAttached = getIntent().getBooleanExtra("isTextAttached", false); 
		
		rootLayout = (RelativeLayout)findViewById(R.id.rootlayout);
		imageView = (ImageView) findViewById(R.id.image);
		titleView = (TextView) findViewById(R.id.txt_title);
		detailsView = (TextView) findViewById(R.id.txt_details);

		rootLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});

		showAppDetails();
		showMediaPreview();
	}

	private void showMediaPreview() {
		if (fileItem != null) {
			int mediaType = fileItem.getMediaType();
			int size = getResources().getDimensionPixelSize(R.dimen.image_detail_height);

			// Types 1 and 3 load a thumbnail from the path or the cover path, type 2 uses a bucket
			// thumbnail, and type 4 takes the icon from the item's ApplicationInfo. Any other type
			// passes an array holding one null path, together with the category icon for that
			// type.
			switch (mediaType) {
			case 1:
				new ThumbnailTask(this, imageView, size, 
								R.drawable.fm_transparent).executeOnExecutor(
												ThumbnailExecutor.THREAD_POOL_EXECUTOR, 
												 new String[] { fileItem.getPath() });
				break;
			case 2:
				new BucketThumbnailTask(this, imageView, false, size, -1)
							.executeOnExecutor(ThumbnailExecutor.THREAD_POOL_EXECUTOR, 
									 new String[] { fileItem.getPath() });
				break;
			case 3:
				new ThumbnailTask(this, imageView, size, FileUtils
								.getCategoryIcon(mediaType)).executeOnExecutor(
												ThumbnailExecutor.THREAD_POOL_EXECUTOR,
												new String[] { fileItem.getCoverPath() });
				break;
			case 4:
				imageView.setImageDrawable(getPackageManager().getApplicationIcon(
																	fileItem.getApplicationInfo()));
				break;

			default:
				new ThumbnailTask(this, imageView, size, FileUtils.getCategoryIcon(mediaType))
					.executeOnExecutor(ThumbnailExecutor.THREAD_POOL_EXECUTOR, new String[1]);
			}
			
			if (textAttached) {
				// Takes the text after the last slash, so "/sdcard/a/song.mp3" gives "song.mp3".
				// With no slash, lastIndexOf returns -1 and the whole path is used.
				titleView.setText(fileItem.getPath().substring(fileItem.getPath().lastIndexOf("/") + 1));
			} else {
				titleView.setVisibility(View.GONE);
			}
			detailsView.setText(describeFile(fileItem));
		}
	}

	private void showAppDetails() {
		if (appItem != null) {

			Bitmap icon = appItem.getAppIcon();
			// A cached icon is used as is; only without one does the code ask the package manager.
			if (icon != null) {
				imageView.setImageBitmap(icon);
			} else {
				try {
					PackageInfo packageInfo = getPackageManager().getPackageInfo(appItem.getPackageName(),
                        PackageManager.GET_PERMISSIONS);
					// Pointing both source paths at the backup file means the icon is looked up
					// against that file rather than the installed copy.
					packageInfo.applicationInfo.sourceDir = appItem.getPath();
					packageInfo.applicationInfo.publicSourceDir = appItem.getPath();

					((LinearLayout.LayoutParams) imageView.getLayoutParams()).height = 500;

					imageView.setPadding(30, 30, 30, 30);
					imageView.setImageDrawable(getPackageManager().getApplicationIcon(
																		packageInfo.applicationInfo));
				} catch (Exception e) {
					imageView.setImageBitmap(null);
				}
			}

			titleView.setText(appItem.getAppName());
			detailsView.setText(describeApp(appItem));
		}
	}

	/**
	 * Size and date both come from the file at the backup path, separated by a blank line.
	 */
	private String describeApp(AppInfo backupItem) {

		StringBuilder details = new StringBuilder();

		File apkFile = new File(backupItem.getPath());
		details.append(getString(R.string.size_s, FileUtils.getFormattedSize(apkFile)))
				.append("\n\n");
		
		details.append(getString(R.string.date_s, FileUtils.formatDate(apkFile.lastModified())))
				.append("\n");
		
		return details.toString();
	}

	/**
	 * Order is title (only when it is not in the title view), size, path and date, each followed
	 * by a blank line except the last.
	 */
	private String describeFile(MediaItem fileItem) {

		StringBuilder details = new StringBuilder();

		File file = new File(fileItem.getPath());
		String title = file.getName();

		if (!textAttached) {
			details.append(getString(R.string.title_s, title)).append("\n\n");
		}
		details.append(getString(R.string.size_s, FileUtils.getFormattedSize(file))).append("\n\n");
		details.append(getString(R.string.path_s, fileItem.getPath())).append("\n\n");
		details.append(getString(R.string.date_s, FileUtils.formatDate(file.lastModified())))
				.append("\n");
		
		return details.toString();
	}
}
