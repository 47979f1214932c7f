package com.ixmevo.yourmusic;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.widget.SimpleCursorAdapter;

import com.ixmevo.yourmusic.musicplayer.R;

/**
 * One row per playlist of the cursor, showing its name; callers feed it through swapCursor.
 */
public class PlaylistAdapter extends SimpleCursorAdapter {

	public PlaylistAdapter(Context context, Cursor cursor) {
		super(context, R.layout.songs_row, cursor, new String[] { MediaStore.Audio.Playlists.NAME },
				new int[] { R.id.songTextView }, 0);
	}
}
