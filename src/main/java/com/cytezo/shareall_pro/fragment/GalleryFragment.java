/*
 * Shows media items in a three-column grid for picking files to send, loading them in the
 * background and leaving selection state to the hosting activity. onAttach builds the adapter
 * around a shared list. onCreateView wires that adapter to the grid and to the click handlers.
 * onViewCreated starts a FileLoaderTask whose callback swaps in the results and hides the progress
 * bar. A tap asks the host SendActivity to toggle the item's path and then shows or hides its
 * check mark, and a long press opens a view/details dialog.
 */
package com.cytezo.shareall_pro.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytezo.shareall_pro.R;
import com.cytezo.shareall_pro.fmanager.FileLoaderTask;
import com.cytezo.shareall_pro.fmanager.MediaItem;
import com.cytezo.shareall_pro.fmanager.ScanListener;
import com.cytezo.shareall_pro.fmanager.adapters.MediaAdapter;
import com.cytezo.shareall_pro.fmanager.adapters.SpacingItemDecoration;
import com.cytezo.shareall_pro.fmanager.utils.FileUtils;
import com.cytezo.shareall_pro.fmanager.utils.SharedElementTransitions;

import java.util.ArrayList;
import java.util.List;

public class GalleryFragment extends Fragment {

    /**
     * Created in onAttach, which runs before onCreateView, so it is already non-null when the grid
     * and listeners are wired to it.
     */
    MediaAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Stays false when the fragment has no arguments, and picks the load type passed to the task
     * in onViewCreated.
     */
    private boolean loadBucket;
    /**
     * Kept so that a recreated view starts a new scan only when none exists or the previous one
     * has finished, never a second one alongside a running task.
     */
    private FileLoaderTask loadTask;
    /**
     * Only the adapter's starting list; scan results replace it through setItems.
     */
    private List<MediaItem> items = new ArrayList<>();
    ProgressBar progressBar;
    TextView noDataView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            loadBucket = args.getBoolean("loadBucket");
        }
        View view = inflater.inflate(R.layout.tabfragment, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        noDataView = (TextView)view.findViewById(R.id.txt_nodata);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpacingItemDecoration(10));
        recyclerView.setAdapter(adapter);
        // Returning true consumes the long press, so it does not also fire as a normal tap.
        adapter.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showItemOptions(position, view);

                return true;
            }

        });
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                final MediaItem media = adapter.getMedia(position);
                // The host must be a SendActivity or this cast throws ClassCastException; the
                // boolean from selectPath only decides whether the tap animation plays.
                boolean selected =((com.cytezo.shareall_pro.activity.SendActivity) getActivity()).selectPath(media.getPath(),media);
                if (selected)
                {
                    ((com.cytezo.shareall_pro.activity.SendActivity) getActivity()).animate(view);
                }

                View checkImage = view.findViewById(R.id.checkTextViewFromMediaChooserGridItemRowView);
                // The check mark follows isPathSelected, read after selectPath has run, so it
                // shows the activity's current state for this path.
                boolean isSelect = ((com.cytezo.shareall_pro.activity.SendActivity) getActivity()).isPathSelected(media.getPath());

                if (isSelect){
                    checkImage.setVisibility(View.VISIBLE);
                }else {
                    checkImage.setVisibility(View.GONE);
                }
            }
        });

        return view;
    }

    /**
     * Rebinds every row so check marks redraw after the selection changes elsewhere; before
     * onAttach there is no adapter and the call does nothing.
     */
    public void refreshList() {
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        adapter = new MediaAdapter(getActivity(), items);
        adapter.setShowNames(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
            loadTask = new FileLoaderTask(getActivity(), new ScanListener() {
                @Override
                public void onMediaScanned(int mode, List<MediaItem> result, String message, List<MediaItem> extra) {
                    // An empty scan shows the no-data text, but the empty result is still set so
                    // the grid clears.
                    if (result.size() == 0){
                        noDataView.setVisibility(View.VISIBLE);
                    }

                    adapter.setItems(result);
                    progressBar.setVisibility(View.GONE);
                }
            });

            // load type 15 when bucket loading is requested, 1 otherwise
            int type = loadBucket ? 15 : 1;
            loadTask.startTask(type);

        }
    }

    /**
     * The dialog's option order fixes `which`: 0 opens the file with its MIME type, and 1 opens
     * details using the tapped view for the shared-element transition.
     */
    final void showItemOptions(final int position, final View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        CharSequence[] items = new CharSequence[]{
                getString(R.string.option_view),
                getString(R.string.option_details)
        };

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The item is looked up by position when an option is chosen, not when the dialog
                // opens.
                final MediaItem media = adapter.getMedia(position);
                if (which == 0) {
                    FileUtils.openFile(getActivity(), media.getPath(), media.getMimeType());
                } else if (which == 1) {
                    SharedElementTransitions.launchFileDetails(getActivity(), view, media, false);
                }

            }
        });

        builder.show();
    }

}
