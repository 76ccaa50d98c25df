/*
 * Copies the installed APK of each given app into the backup folder while a non-cancelable spinner
 * dialog is shown. The caller passes a list of AppInfo to execute, and doInBackground sends each
 * item through extractApk. extractApk adds each item it copied to extractedItems, with its path
 * changed to the new file. onPostExecute closes the dialog and hands extractedItems to the
 * ExtractCallback, even when the list is empty. setMessage has to be called before execute,
 * because onPreExecute formats the message into the dialog text.
 */
package com.cytezo.shareall_pro.fmanager.appsbackup;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;

import com.cytezo.shareall_pro.R;
import com.cytezo.shareall_pro.activity.BackupActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ExtractApkTask extends AsyncTask<List, String, Boolean> {
    /**
     * Created in onPreExecute; the later callbacks expect it to exist.
     */
    private ProgressDialog progressDialog;
    /**
     * Items that were copied, each with its path set to its backup file; the list's size decides
     * the Boolean result.
     */
    private List<AppInfo> extractedItems = new ArrayList<>();
    /**
     * The value 2 turns on the dialog title, the progress maximum and the per-item progress
     * messages.
     */
    private int mode = 0;
    /**
     * Formatted into the backing_up string in onPreExecute; it stays empty unless setMessage is
     * called first.
     */
    private String message = "";
    /**
     * Receives extractedItems on the UI thread when the task ends.
     */
    private ExtractCallback callback;
    private Context mContext;

    public ExtractApkTask(ExtractCallback callback, Context context){
        this.callback = callback;
        mContext = context;
    }
    public void setMessage(String message){
        this.message = message;
    }
    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        if (mode == 2)
            progressDialog.setTitle(mContext.getString(R.string.gen_apk));
        progressDialog.setCancelable(false);
        progressDialog.setMessage(String.format(Locale.getDefault(), mContext.getString(R.string.backing_up), message));
        progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(List... lists) {
        try {
            // Only the first list passed to execute is used, taken by an unchecked cast because
            // the task is typed on a raw List.
            List<AppInfo> items = lists[0];
            if (mode == 2)
                progressDialog.setMax(items.size());
            for (AppInfo item: items){
                if (mode == 2)
                    publishProgress("1", item.getAppName());
                System.out.println("<<<checking ExtractAPK.makeApk "+ item.getPath());
                // extractApk catches its own lookup and I/O errors, so one bad app does not stop
                // the others; any other exception reaches the outer catch and ends the loop early.
                extractApk(item);

            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // True when at least one copy succeeded; onPostExecute ignores this value and passes the
        // list instead.
        return extractedItems.size() > 0;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        // values[0] is the step to add and values[1] is the new dialog text, matching
        // publishProgress("1", name).
        progressDialog.incrementProgressBy(Integer.parseInt(values[0]));
        progressDialog.setMessage(values[1]);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        progressDialog.dismiss();
        // Called on the UI thread after the dialog is closed, with an empty list if nothing was
        // copied.
        callback.onItemsReady(extractedItems);
    }
    /**
     * Looks up the installed package and, for an app without FLAG_SYSTEM, copies the file at
     * publicSourceDir to <app name>_V<version code>.apk. For example, an app named "Notes/Tasks"
     * with version code 12 is saved as "Notes Tasks_V12.apk".
     */
    private void extractApk(AppInfo item){
        System.out.println("<<<checking ExtractAPK.extractApkOld1 "+ item.getPackageName());
        PackageInfo pkg = null;
        try {
            // Throws NameNotFoundException when the package is no longer installed; pkg then stays
            // null and the item is skipped.
            pkg = mContext.getPackageManager().getPackageInfo(item.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // System apps are skipped, so they never appear in extractedItems.
        if (pkg != null && ((pkg.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)) {
            File origFile = new File(pkg.applicationInfo.publicSourceDir);
            try{
                String name = item.getAppName();
                File output_file;
                File dirFile;
                String fileState = Environment.getExternalStorageState();
                // Without mounted external storage the copy goes to the app's cache directory
                // instead.
                if (fileState.equals(Environment.MEDIA_MOUNTED)){
                    dirFile = new File(BackupActivity.archiveDir);
                }
                else
                    dirFile = mContext.getCacheDir();
                boolean dirExists = dirFile.exists();
                if (!dirExists){
                    // mkdirs returns false when it cannot create the folder, and the item is then
                    // skipped without a copy.
                    dirExists = dirFile.mkdirs();
                }
                if (dirExists){
                    System.out.println("<<<checking ExtractAPK.extractApkOld "+ name + " - " + name.contains("/"));
                    // A slash would be read as a directory separator, so it is turned into a
                    // space.
                    if (name.contains("/"))
                        name = name.replace('/',' ');
                    // An existing file with the same name is overwritten, because FileOutputStream
                    // without append truncates it.
                    output_file = new File(dirFile.getPath() + '/' + name + "_V" + item.getVersionCode() + ".apk");
                    // createNewFile returns false when the file already exists, so the exists()
                    // check lets an earlier backup be replaced.
                    if (output_file.createNewFile() || output_file.exists()){
                        InputStream in = new FileInputStream(origFile);
                        OutputStream out = new FileOutputStream(output_file);

                        try {
                            // Transfer bytes from in to out
                            byte[] buf = new byte[1024];
                            int len;
                            while ((len = in.read(buf)) > 0) {
                                out.write(buf, 0, len);
                            }
                        } finally {
                            // Closed on a failed copy too.
                            in.close();
                            out.close();
                        }
                        // This changes the AppInfo the caller passed in, so that object now points
                        // at the backup instead of the installed APK.
                        item.setPath(output_file.getAbsolutePath());
                        extractedItems.add(item);
                    }
                    else
                        System.out.println("<<<checking ExtractAPK.extractApkOld unable to create file");
                }
           } catch (IOException e) {
                // After an I/O error the error is only logged, and the item is not added to
                // extractedItems.
                e.printStackTrace();
            }
        }
    }
}
