/*
 * Lists the library's artists, one row each. A loader over the MediaStore artists table, sorted by
 * artist name, fills the list of names as FragmentAlbums fills its albums, and a tap opens
 * Listed_artist_albums for the tapped artist.
 */
package com.ixmevo.yourmusic;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import com.ixmevo.yourmusic.musicplayer.R;

import java.util.ArrayList;

public class FragmentArtists extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	static final String[] ARTIST_SUMMARY_PROJECTION = new String[] {
		MediaStore.Audio.Artists._ID, MediaStore.Audio.Artists.ARTIST };
	/**
	 * Rebuilt on each load and shown in the same order, so a row position indexes it directly in
	 * onListItemClick.
	 */
	ArrayList<String> artistsNames = new ArrayList<String>();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loader id 0 is reused if it already exists, so a recreated fragment gets the existing
		// cursor instead of starting a new query.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Sorted by artist name; in the test library "<unknown>", from the untagged wav, comes
		// before Anna and Ben.
		return new CursorLoader(getActivity(), MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, ARTIST_SUMMARY_PROJECTION,
				null, null, MediaStore.Audio.Artists.ARTIST);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// Cleared first so that a cursor delivered again after a library change does not append
		// the names a second time.
		artistsNames.clear();
		if (cursor.moveToFirst()) {
			do {
				artistsNames.add(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Artists.ARTIST)));
			} while (cursor.moveToNext());
		}
		// A new adapter over the same list is set on each delivery.
		setListAdapter(new SongsAdapterNew(getActivity(), artistsNames));
	}

	/**
	 * Nothing to release here: only strings were copied out of the cursor, and the cursor itself
	 * is not kept.
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Intent i = new Intent(getActivity(), Listed_artist_albums.class);
		i.putExtra("ARTIST_NAME", artistsNames.get(position));
		startActivity(i);
		getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
	}
}
