/*
 * Lists the playlists by name through a PlaylistAdapter that a loader over the MediaStore
 * playlists table feeds. A tap opens Playlist_songs and a long press opens Edit_playlist_songs,
 * both with the playlist's _id as the PLAYLIST_ID extra.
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
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixmevo.yourmusic.musicplayer.R;

public class FragmentPlaylists extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	static final String[] PLAYLIST_SUMMARY_PROJECTION = new String[] {
		MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME };
	PlaylistAdapter mAdapterPlaylists;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mAdapterPlaylists = new PlaylistAdapter(getActivity(), null);
		setListAdapter(mAdapterPlaylists);
		getLoaderManager().initLoader(0, null, this);
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				openPlaylist(Edit_playlist_songs.class, id);
				return true;
			}
		});
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		openPlaylist(Playlist_songs.class, id);
	}

	/**
	 * The adapter's row id is the playlist's _id, which both screens take as a String.
	 */
	private void openPlaylist(Class<?> screen, long id) {
		Intent i = new Intent(getActivity(), screen);
		i.putExtra("PLAYLIST_ID", String.valueOf(id));
		startActivity(i);
		getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new CursorLoader(getActivity(), MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, PLAYLIST_SUMMARY_PROJECTION,
				null, null, MediaStore.Audio.Playlists.NAME);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		mAdapterPlaylists.swapCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		mAdapterPlaylists.swapCursor(null);
	}
}
