/*
 * Shows every album from the external MediaStore albums table in a grid, sorted by album name, and
 * opens the album's song list on tap. A loader started in onActivityCreated delivers a cursor
 * whose rows are copied into three parallel lists of names, art paths and artists. A new
 * AlbumAdapterNew is then built from the names and art paths. The click handler uses the tapped
 * position to index the art path and artist lists and passes both, with the album name, to
 * Listed_album_songs.
 */
package com.ixmevo.yourmusic;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ixmevo.yourmusic.musicplayer.R;

import java.util.ArrayList;

public class FragmentAlbums extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    View myFragmentView;
    static final String[] ALBUM_SUMMARY_PROJECTION = new String[]
            {
                    MediaStore.Audio.Albums._ID,
                    MediaStore.Audio.Albums.ALBUM,
                    MediaStore.Audio.Albums.ALBUM_ART,
                    MediaStore.Audio.Albums.ARTIST
            };
    /**
     * albumNames, paths and artistsNames are kept in step: entry i in each comes from the same
     * cursor row.
     */
    ArrayList<String> albumNames = new ArrayList<String>();
    AlbumAdapterNew mAdapter;
    GridView grid;
    ArrayList<String> paths = new ArrayList<String>();
    ArrayList<String> artistsNames = new ArrayList<String>();
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        myFragmentView = inflater.inflate(R.layout.albums, container, false);
        return myFragmentView;
    }
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        grid = (GridView) myFragmentView.findViewById(R.id.mgridview);
        // Loader id 0 is the only loader; onCreateLoader ignores the id and always builds the
        // albums query.
        getLoaderManager().initLoader(0, null, this);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i;
                i = new Intent(getActivity(), Listed_album_songs.class);
                // The album name comes from the adapter item at the tapped position, while art and
                // artist come from the lists at that same position, so the adapter's order must
                // match the lists' order.
                String selectedValue = (String) grid.getAdapter().getItem(position);
                i.putExtra("ALBUM_NAME", selectedValue);
                i.putExtra("albumPhoto",paths.get(position));
                i.putExtra("artistName",artistsNames.get(position));
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });
    }
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String select = null;
        return new CursorLoader(getActivity(), MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, ALBUM_SUMMARY_PROJECTION, select, null,
                MediaStore.Audio.Albums.ALBUM);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Cleared first, so a cursor that is delivered again, such as after a content change,
        // rebuilds the lists instead of appending duplicates.
        albumNames.clear();
        paths.clear();
        artistsNames.clear();
        if (cursor.moveToFirst()) {
            do {

                String data = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM));
                albumNames.add(data);
                // The ALBUM_ART value is stored as read, including null, and is later passed on as
                // albumPhoto.
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART));
                paths.add(path);
                String artistsName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ARTIST));
                artistsNames.add(artistsName);

            } while (cursor.moveToNext());
        }
        // A fresh adapter is set on every load rather than the old one being updated.
        mAdapter = new AlbumAdapterNew(getActivity(), albumNames,paths);
        grid.setAdapter(mAdapter);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

}
