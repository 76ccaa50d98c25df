/*
 * Shows only the subfolders of one folder, sorted with FileNameComparator, and lets the user walk
 * down into them. The start path comes from the arguments. Each tap replaces the list with the
 * tapped folder's children and records that folder on the hosting ChangeStorage as its
 * selectedPath.
 */
package com.cytezo.shareall_pro.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cytezo.shareall_pro.R;
import com.cytezo.shareall_pro.activity.ChangeStorage;
import com.cytezo.shareall_pro.fmanager.utils.FileNameComparator;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the folders of the "directory" argument. Tapping a folder enters it and makes it the
 * hosting ChangeStorage's selectedPath.
 */
public class DirectoryFragment extends Fragment implements AdapterView.OnItemClickListener {

	private TextView txtDirectory;
	private ArrayAdapter<String> adapter;
	/**
	 * Kept parallel to the adapter's names: index i here is the folder shown in row i, which
	 * onItemClick relies on.
	 */
	private final List<File> folders = new ArrayList<File>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_directory, container, false);
		txtDirectory = (TextView) view.findViewById(R.id.txt_directory);
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		ListView listView = (ListView) view.findViewById(R.id.list_directory);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// The fragment must be given a "directory" argument before its view is made.
		showDirectory(new File(getArguments().getString("directory")));
		return view;
	}

	private void showDirectory(File directory) {
		txtDirectory.setText(directory.getAbsolutePath());
		folders.clear();
		adapter.clear();
		// Plain files are filtered out. listFiles returns null for an unreadable folder, and the
		// list then stays empty.
		File[] files = directory.listFiles(new FileFilter() {

			@Override
			public boolean accept(File file) {
				return file.isDirectory();
			}
		});
		if (files != null) {
			Arrays.sort(files, new FileNameComparator());
			for (File file : files) {
				folders.add(file);
				adapter.add(file.getName());
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped folder is recorded before it is shown, so after a tap the host's selectedPath
		// names the folder on screen. The host must be a ChangeStorage or the cast fails.
		File folder = folders.get(position);
		((ChangeStorage) getActivity()).selectedPath = folder.getAbsolutePath();
		showDirectory(folder);
	}
}
