/*
 * Lists media files in a vertical list and lets the user select them for sending through the host
 * SendActivity. onAttach creates the MediaListAdapter over the items list, onCreateView attaches
 * it and its click handlers, and onViewCreated runs a chain of three FileLoaderTask scans that
 * each append their results to items. Only the last scan sorts the list, shows the empty view when
 * nothing was found, refreshes the adapter and hides the progress bar. A tap updates the selection
 * through SendActivity and the row's check mark, and a long press opens a menu to open the file or
 * show its details.
 */
package com.cytezo.shareall_pro.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytezo.shareall_pro.R;
import com.cytezo.shareall_pro.activity.SendActivity;
import com.cytezo.shareall_pro.fmanager.FileLoaderTask;
import com.cytezo.shareall_pro.fmanager.MediaItem;
import com.cytezo.shareall_pro.fmanager.ScanListener;
import com.cytezo.shareall_pro.fmanager.adapters.MediaListAdapter;
import com.cytezo.shareall_pro.fmanager.adapters.SpacingItemDecoration;
import com.cytezo.shareall_pro.fmanager.utils.FileUtils;
import com.cytezo.shareall_pro.fmanager.utils.SharedElementTransitions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MediaFragment extends Fragment {


    /**
     * Passed to the adapter in onAttach; the scan chain clears and refills this same list and then
     * calls notifyDataSetChanged rather than building a new adapter.
     */
    List<MediaItem> items = new ArrayList<>();

    MediaListAdapter adapter;

    private RecyclerView recyclerView;
    TextView emptyView;
    ProgressBar progressBar;
    /**
     * Points at the current scan of the chain; each callback reassigns it before starting the next
     * scan, so the check in onViewCreated sees the latest one.
     */
    private FileLoaderTask loader;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.tabfragment, container, false);

        emptyView = (TextView) view.findViewById(R.id.txt_nodata);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        recyclerView.addItemDecoration(new SpacingItemDecoration(10));
        // adapter already exists here because onAttach runs before onCreateView in the fragment
        // lifecycle.
        recyclerView.setAdapter(adapter);

        // Returning true consumes the long press after the menu is shown.
        adapter.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showItemMenu(position, view);
                return true;
            }
        });

        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                MediaItem mediaItem = adapter.getItem(position);

                // The plain media path is passed, with no prefix as AppsFragment uses; the host
                // must be a SendActivity or the cast throws ClassCastException.
                if (((SendActivity) getActivity()).selectPath(mediaItem.getPath(), mediaItem)) {
                    ((SendActivity) getActivity()).animate(v);
                }
                // The check mark follows isPathSelected after the call rather than selectPath's
                // return value, so the row shows the state left by selectPath whatever it did.
                View checkImage=  v.findViewById(R.id.checkTextViewFromMediaChooserGridItemRowView);

                if (((SendActivity) getActivity()).isPathSelected(mediaItem.getPath())){
                    checkImage.setVisibility(View.VISIBLE);
                }else
                    checkImage.setVisibility(View.GONE);

            }
        });
        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        adapter = new MediaListAdapter(getActivity(), items);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // loader tracks the latest scan of the chain. A new chain starts when none has run or the
        // last one has finished.
        if (loader == null || loader.getStatus() == AsyncTask.Status.FINISHED) {
            // Clearing first keeps a new chain from adding its results on top of those from an
            // earlier run.
            items.clear();
            // Three scans run one after another; the last one shows the collected list
            loader = new FileLoaderTask(getActivity(), new ScanListener() {
                @Override
                public void onMediaScanned(int mode, List<MediaItem> result, String message, List<MediaItem> extra) {
                    // Each stage appends its result before starting the next scan, so items
                    // collects the results of modes 7, 8 and 10 in that order.
                    items.addAll(result);
                    (loader = new FileLoaderTask(getActivity(), new ScanListener() {
                        @Override
                        public void onMediaScanned(int mode, List<MediaItem> result, String message, List<MediaItem> extra) {
                            items.addAll(result);
                            (loader = new FileLoaderTask(getActivity(), new ScanListener() {
                                @Override
                                public void onMediaScanned(int mode, List<MediaItem> result, String message, List<MediaItem> extra) {
                                    items.addAll(result);

                                    // An empty total after all three scans shows the empty view;
                                    // otherwise the combined list is sorted by title before the
                                    // adapter refresh.
                                    if (items.size() == 0)
                                        emptyView.setVisibility(View.VISIBLE);
                                    else sort(items);
                                    adapter.notifyDataSetChanged();
                                    progressBar.setVisibility(View.GONE);
                                }
                            })).startTask(10);
                        }
                    })).startTask(8);

                }
            });
            // The first scan starts only after loader holds it, so the chain's callbacks then
            // replace loader one stage at a time.
            loader.startTask(7);
        }

    }


    /**
     * Does nothing if the adapter has not yet been created in onAttach.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Sorts in place by title with case-sensitive String.compareTo, so "Video" comes before
     * "audio" because uppercase letters have lower code units; the parameter hides the field but
     * is the same list when the scan chain calls it.
     */
    final void sort(final List<MediaItem> items) {
        if (items.size() > 0) {
            Collections.sort(items, new Comparator<MediaItem>() {
                public int compare(MediaItem o1, MediaItem o2) {
                    return compareByTitle(o1, o2);
                }

                public int compareByTitle(MediaItem o1, MediaItem o2) {
                    return o1.getTitle().compareTo(o2.getTitle());
                }
            });
        }

    }

    /**
     * index is captured at long-press time, and the item is looked up in the adapter only when an
     * option is chosen.
     */
    final void showItemMenu(final int index, final View v) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        // This local label array hides the items field; which in the handler is the row index in
        // it, so 0 opens the file and 1 shows details.
        CharSequence[] items = {
                getString(R.string.option_open),
                getString(R.string.option_details)
        };
        dialogBuilder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MediaItem item = adapter.getItem(index);
                if (which == 0) {
                    // Opens the file with the item's own MIME type.
                    FileUtils.openFile(getActivity(), item.getPath(), item.getMimeType());
                } else if (which == 1) {
                    SharedElementTransitions.launchFileDetails(getActivity(), v, item, true);
                }
            }
        });
        dialogBuilder.show();
    }


}
