/*
 * Before the app's own startup, the static instance fields of BackupPreferences and AppInfoCacheDb
 * are set back to null by reflection. After that startup, it registers lifecycle callbacks that
 * swap the private class loader of each new activity's Resources for the application's own class
 * loader. Everything happens in onCreate, so it runs once per test.
 */
package com.cytezo.shareall_pro;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.os.Bundle;

import com.cytezo.shareall_pro.fmanager.appsbackup.AppInfoCacheDb;
import com.cytezo.shareall_pro.fmanager.appsbackup.BackupPreferences;

import java.lang.reflect.Field;

/**
 * The app under Robolectric, which keeps static fields from test to test: each test starts, like a new process,
 * without the app's per-process singletons. Robolectric gives each activity's Resources the JVM's class loader,
 * which holds the plain android-all jar, so framework drawables named by class (the progress spinner) fail to
 * inflate: each activity's Resources get the app's class loader, as on a device.
 */
public class TestShareAllApplication extends ShareAllApplication {

    @Override
    public void onCreate() {
        try {
            // Each class must declare a static field named exactly "instance". The reset comes
            // before super.onCreate, so anything that startup asks of these singletons is built
            // fresh.
            for (Class<?> singleton : new Class<?>[] { BackupPreferences.class, AppInfoCacheDb.class }) {
                Field instance = singleton.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails the test at startup, instead of silently keeping
            // state from the last test.
            throw new IllegalStateException(e);
        }
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
                try {
                    Field loader = Resources.class.getDeclaredField("mClassLoader");
                    loader.setAccessible(true);
                    // getClassLoader() here is the application's loader, and it is set on this
                    // activity's Resources object only.
                    loader.set(activity.getResources(), getClassLoader());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
            // The remaining callbacks must be implemented and do nothing.
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
    }
}
