/*
 * Starts DetailsActivity with a scene transition that shares views of the clicked list item,
 * optionally together with the system status bar and navigation bar backgrounds. The launch
 * methods find the item's image and name views, build the shared-element pairs through
 * getSharedElements, store the selected app or file in the SelectionHolder singleton and then
 * start the activity with the transition options. The selection goes through SelectionHolder
 * rather than the intent, and for files the intent carries only the isTextAttached flag.
 */
package com.cytezo.shareall_pro.fmanager.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytezo.shareall_pro.R;
import com.cytezo.shareall_pro.activity.DetailsActivity;
import com.cytezo.shareall_pro.fmanager.appsbackup.AppInfo;
import com.cytezo.shareall_pro.fmanager.MediaItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SharedElementTransitions {
    @TargetApi(21)
    public static Pair<View, String>[] getSharedElements(Activity activity, boolean includeStatusBar, Pair<View, String>... otherElements) {
        View decorView = activity.getWindow().getDecorView();
        // The launch methods here pass false, so only the navigation bar background is added from
        // them.
        View statusBar = includeStatusBar ? decorView.findViewById(android.R.id.statusBarBackground) : null;
        View navigationBar = decorView.findViewById(android.R.id.navigationBarBackground);
        List<Pair<View, String>> elements = new ArrayList<>(3);
        addSystemBarElement(statusBar, elements);
        addSystemBarElement(navigationBar, elements);
        // A varargs call with a single null argument arrives as an array that holds one null. That
        // case and a null array add no item views.
        if (!(otherElements == null || (otherElements.length == 1 && otherElements[0] == null))) {
            elements.addAll(Arrays.asList(otherElements));
        }
        return elements.toArray(new Pair[elements.size()]);
    }

    @TargetApi(21)
    private static void addSystemBarElement(View bar, List<Pair<View, String>> elements) {
        if (bar != null) {
            // The bar is paired with its own transition name, so it matches the bar of the same
            // name in the started activity's window.
            elements.add(new Pair<View, String>(bar, bar.getTransitionName()));
        }
    }

    public static void launchAppDetails(Activity activity, View clickedView, AppInfo appInfo) {
        ImageView itemImage = (ImageView) clickedView.findViewById(R.id.img_category);
        TextView itemName = (TextView) clickedView.findViewById(R.id.txt_medianame);
        // The names tImage and tNameHolder are the keys the transition uses to match these views
        // with views in the started activity.
        startAppDetailsActivity(activity, SharedElementTransitions.getSharedElements(activity, false, new Pair<View, String>(itemImage, "tImage"), new Pair<View, String>(itemName, "tNameHolder")), appInfo);
    }

    @TargetApi(16)
    private static void startAppDetailsActivity(Activity activity, Pair<View, String>[] elements, AppInfo appInfo) {
        // The selection is stored before the activity starts, so it is in place when the started
        // activity reads it.
        SelectionHolder.getInstance().setSelectedBackup(appInfo);
        activity.startActivity(new Intent(activity, DetailsActivity.class), ActivityOptionsCompat.makeSceneTransitionAnimation(activity, elements).toBundle());
    }

    public static void launchFileDetails(Activity activity, View clickedView, MediaItem selected, boolean isDetailsClicked) {
        ImageView itemImage = (ImageView) clickedView.findViewById(R.id.img_category);
        TextView itemName = (TextView) clickedView.findViewById(R.id.txt_medianame);
        // A click on details shares both the image and the name. Any other click shares only the
        // image.
        startFileDetailsActivity(activity, isDetailsClicked ? SharedElementTransitions.getSharedElements(activity, false, new Pair<View, String>(itemImage, "tImage"), new Pair<View, String>(itemName, "tNameHolder")) : SharedElementTransitions.getSharedElements(activity, false, new Pair<View, String>(itemImage, "tImage")), selected, isDetailsClicked);
    }

    @TargetApi(16)
    private static void startFileDetailsActivity(Activity activity, Pair<View, String>[] elements, MediaItem selected, boolean isDetailsClicked) {
        SelectionHolder.getInstance().setSelectedFile(selected);
        Intent intent = new Intent(activity, DetailsActivity.class);
        // Tells DetailsActivity whether the name view was included in the shared elements.
        intent.putExtra("isTextAttached", isDetailsClicked);
        activity.startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(activity, elements).toBundle());
    }
}
