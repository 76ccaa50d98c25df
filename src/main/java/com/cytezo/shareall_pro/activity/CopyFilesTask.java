package com.cytezo.shareall_pro.activity;

import android.os.AsyncTask;

import java.io.File;

/**
 * Moves .apk files from the first directory to the second in the background, reporting each file
 * name to activity.moveProgressDialog.
 */
class CopyFilesTask extends AsyncTask<File, String, Boolean> {

	final SettingsActivity activity;

	
	CopyFilesTask(SettingsActivity activity) {
		this.activity = activity;
	}

	
	
	@Override
	protected Boolean doInBackground(File... fileArgs) {
		return copyFiles(fileArgs);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		finishCopy(result);
	}

	@Override
	protected void onProgressUpdate(String... values) {
		showProgress(values);
	}
	
	/**
	 * Move the .apk files from one directory to another.
	 * 
	 * @param fileArgs
	 *            Source Directory and Destination Directory as a File
	 * @return always false
	 */
	protected Boolean copyFiles(File... fileArgs) {
		boolean success = true;
		File fromDir = fileArgs[0];
		File toDir = fileArgs[1];
		// A source that is not a directory moves nothing; if mkdirs fails, nothing is moved
		// either.
		if (fromDir.isDirectory()) {
			if (!toDir.exists()) {
				if (!toDir.mkdirs())
					success = false;
			}
			if (success) {
				// Move all the .apk files in the dir
				String files[] = fromDir.list(new ApkFilter());
				for (String file : files) {
					File fromFile = new File(fromDir, file);
					File toFile = new File(toDir, file);
					publishProgress(fromFile.getName());
					// The result is ignored, so a file that fails to move stays in the source.
					activity.moveFile(fromFile, toFile);
				}
			}
		}
		return false;
	}

	protected void showProgress(String... values) {
		super.onProgressUpdate(values);
		// Runs on the UI thread, as the dialog requires.
		activity.moveProgressDialog.setMessage(values[0]);
	}

	protected void finishCopy(Boolean result) {
		super.onPostExecute(result);
		// Dismissed regardless of the result.
		activity.moveProgressDialog.dismiss();
	}
	
}
