/*
 * Shows each name of the caller's list, in list order, in R.id.songTextView of a songs_row row.
 */
package com.ixmevo.yourmusic;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.ixmevo.yourmusic.musicplayer.R;

import java.util.List;

/**
 * One row per folder or song name.
 */
public class FoldersAdapter extends ArrayAdapter<String> {

	public FoldersAdapter(Activity context, List<String> names) {
		super(context, R.layout.songs_row, R.id.songTextView, names);
	}
}
