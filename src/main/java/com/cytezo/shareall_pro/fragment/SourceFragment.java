/*
 * Hosts three child screens in one container and switches between them: a GalleryFragment for all
 * media, a BucketGridFragment of folders, and a GalleryFragment for a single bucket. The children
 * are created in onAttach and swapped through showFragment, which also records the current mode.
 * The two buttons pick media or folders, and openBucket pushes the single-bucket view onto the
 * back stack. handleBackPress or returnToRoot take it off again. Transactions go through the
 * activity's fragment manager, so its back stack is shared with the host.
 */
package com.cytezo.shareall_pro.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cytezo.shareall_pro.R;
import com.cytezo.shareall_pro.activity.SendActivity;
import com.cytezo.shareall_pro.fmanager.FileLoaderTask;

public class SourceFragment extends Fragment implements View.OnClickListener {
    private GalleryFragment mediaFragment;
    private GalleryFragment bucketFragment;
    private BucketGridFragment folderFragment;
    private LinearLayout container;
    private Button fileButton, folderButton;
    private int MODE_MEDIA = 0;
    private int MODE_FOLDER = 1;
    /**
     * Any GalleryFragment counts as MODE_MEDIA, including the single-bucket one.
     */
    private int currentMode = MODE_MEDIA;
    /**
     * True from openBucket until handleBackPress or returnToRoot takes the bucket view off the
     * stack.
     */
    private boolean bucketOpened = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.image_fragment, container, false);
        this.container = (LinearLayout) root.findViewById(R.id.fragment_container);
        folderButton = (Button) root.findViewById(R.id.btn_folder);
        fileButton = (Button) root.findViewById(R.id.btn_file);

        fileButton.setOnClickListener(this);
        folderButton.setOnClickListener(this);
        showFragment(false, mediaFragment);
        return root;
    }


    public void handleBackPress(boolean isRoot) {
        if (getActivity() == null) {
            return;
        }
        if (bucketOpened) {
            if (isRoot) {
                // Popping inclusively with a null name clears every back stack entry, not only the
                // bucket view, before the media list is shown.
                getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                showFragment(false, mediaFragment);
                bucketOpened = false;
            }
        } else {
            boolean isGallery = false;
            if (getActivity() != null) {
                isGallery = ((SendActivity) getActivity()).galleryView;
            }
            // Otherwise the shown child is brought in line with the activity's galleryView flag: a
            // set flag while folders show switches to media, and a clear flag while media shows
            // switches to folders. Any other combination changes nothing.
            if (isGallery && (currentMode == MODE_FOLDER)) {
                showFragment(false, mediaFragment);
            } else if (!isGallery && (currentMode == MODE_MEDIA)) {
                showFragment(false, folderFragment);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created here so onCreateView can show mediaFragment straight away; the bucket fragment
        // is only created by openBucket.
        mediaFragment = new GalleryFragment();
        folderFragment = new BucketGridFragment();
    }


    public void refresh() {
        if (mediaFragment != null) {
            mediaFragment.refreshList();
        }
        if (bucketFragment != null) {
            bucketFragment.refreshList();
        }
    }

    private void showFragment(boolean addBackStack, Fragment fragment) {
        if (fragment instanceof GalleryFragment) {
            currentMode = MODE_MEDIA;
        } else {
            currentMode = MODE_FOLDER;
        }
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

        // store the fragment in stack if addBackStack is true
        if (addBackStack) {
            fragmentTransaction.addToBackStack(fragment.getClass().getName());
        }
        // replace swaps out whatever the container holds; with no back stack entry, Back cannot
        // return to the previous child.
        fragmentTransaction.replace(container.getId(), fragment).commit();
    }

    public void returnToRoot() {
        if (currentMode == MODE_MEDIA) {
            // Pops the top entry of the activity's back stack; within this class only openBucket
            // adds entries.
            getActivity().getSupportFragmentManager().popBackStack();
            bucketOpened = false;
        }
    }

    @Override
    public void onClick(View view) {
        if (view == fileButton) {
            showFragment(false, mediaFragment);
        } else if (view == folderButton) {
            showFragment(false, folderFragment);
        }

    }

    public void openBucket(String bucketName) {
        // The bucket name is passed through a static field of FileLoaderTask, set before the new
        // GalleryFragment is created with loadBucket true in its arguments.
        FileLoaderTask.imageBucketName = bucketName;
        bucketFragment = new GalleryFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("loadBucket", true);
        bucketFragment.setArguments(bundle);
        bucketOpened = true;
        showFragment(true, bucketFragment);
    }

}
