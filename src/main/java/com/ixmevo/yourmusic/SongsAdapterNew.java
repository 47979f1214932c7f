package com.ixmevo.yourmusic;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.ixmevo.yourmusic.musicplayer.R;

import java.util.ArrayList;

/**
 * One row per string, shown in R.id.songTextView. The adapter holds the caller's list itself, so
 * removals from it show after invalidateViews.
 */
public class SongsAdapterNew extends ArrayAdapter<String> {

	public SongsAdapterNew(Context context, ArrayList<String> names) {
		super(context, R.layout.songs_row, R.id.songTextView, names);
	}
}
