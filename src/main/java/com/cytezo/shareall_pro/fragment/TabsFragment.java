/*
 * Hosts a two-tab media view inside SendActivity: a flat media grid and a folder list, switched by
 * two buttons. An opened folder's grid is pushed onto the back stack. Every switch replaces the
 * content of one container, and currentTab and showingBucket record what is on screen so that back
 * presses and refreshes act on the right fragment.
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

public class TabsFragment extends Fragment implements View.OnClickListener {

    private LinearLayout container;
    private Button folderButton, fileButton;
    private MediaGridFragment mediaFragment, bucketMediaFragment;
    private BucketFragment bucketFragment;
    /**
     * Tab identifiers. Any MediaGridFragment, including an opened folder's grid, counts as
     * tabMedia.
     */
    private int tabMedia = 0, tabBucket = 1;
    private int currentTab = tabMedia;
    /**
     * True while an opened folder's grid, started by openBucket, is on screen.
     */
    private boolean showingBucket = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.videos_fragment, container, false);
        this.container = (LinearLayout) view.findViewById(R.id.fragment_containerr);
        folderButton = (Button) view.findViewById(R.id.btn_folder);
        fileButton = (Button) view.findViewById(R.id.btn_file);

        fileButton.setOnClickListener(this);
        folderButton.setOnClickListener(this);

        // The fragments already exist here because onAttach, which runs before onCreateView,
        // creates them.
        showFragment(false, mediaFragment);

        return view;
    }

    public void handleBackPress(boolean isRoot) {
        if (getActivity() != null) {
            if (!showingBucket){
                // Outside a folder, back switches to the view that SendActivity.galleryView
                // selects: the media grid when it is true, the folder list when it is false. Any
                // other combination does nothing.
                if (((SendActivity) getActivity()).galleryView && currentTab == tabBucket) {
                    showFragment(false, mediaFragment);
                } else if (!((SendActivity) getActivity()).galleryView && currentTab == tabMedia) {
                    showFragment(false, bucketFragment);
                }
            }else if (isRoot){
                // A null name with POP_BACK_STACK_INCLUSIVE pops every back stack entry; the media
                // grid is then shown again.
                getFragmentManager().popBackStack(null,
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
                showFragment(false, mediaFragment);
                showingBucket = false;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mediaFragment = new MediaGridFragment();
        bucketFragment = new BucketFragment();
    }

    public void refresh() {
        if (mediaFragment != null) mediaFragment.refresh();
        if (bucketMediaFragment != null) bucketMediaFragment.refresh();
    }

    public void returnToRoot() {
        // Pops a single entry, and only when the media tab is current, which includes an opened
        // folder's grid.
        if (currentTab == tabMedia) {
            getActivity().getSupportFragmentManager().popBackStack();
            showingBucket = false;
        }
    }

    private void showFragment(boolean addTobackStack, Fragment fragmentInstance) {
        // currentTab follows the fragment's type, not which button was pressed.
        if (fragmentInstance instanceof MediaGridFragment) currentTab = tabMedia;
        else currentTab = tabBucket;

        FragmentTransaction transaction = getActivity()
                .getSupportFragmentManager().beginTransaction();
        if (addTobackStack)
            transaction.addToBackStack(fragmentInstance.getClass().getName());
        // replace keeps only one fragment in the container at a time; the same instances are
        // reused across switches.
        transaction.replace(container.getId(), fragmentInstance)
                .commit();
    }


    @Override
    public void onClick(View view) {
        if (view == fileButton){
            showFragment(false, mediaFragment);
        } else if (view == folderButton){
            showFragment(false, bucketFragment);
        }
    }

    public void openBucket(String bucketName) {
        // The folder name is passed through a static field of FileLoaderTask, so it is set before
        // the new grid is created. The "loadBucket" argument marks that grid as a folder view.
        FileLoaderTask.videoBucketName = bucketName;
        bucketMediaFragment = new MediaGridFragment();
        Bundle args = new Bundle();
        args.putBoolean("loadBucket", true);
        bucketMediaFragment.setArguments(args);
        showingBucket = true;
        showFragment(true, bucketMediaFragment);
    }
}
