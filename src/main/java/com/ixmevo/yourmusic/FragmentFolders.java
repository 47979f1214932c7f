/*
 * Browses folders under the external storage root as a list and, once a folder is chosen, lists
 * its songs from the MediaStore and plays them. The starting list holds only top-level folders
 * that directly contain a file ending in .mp3. The back key climbs one level, rebuilding that same
 * filtered list, until it reaches the root, where it finishes the activity. Clicking a folder
 * either shows its raw file names or starts loader 1, whose song rows fill five parallel lists.
 * Once songs holds any entry, a click opens AudioPlayer with those lists and the clicked position
 * instead.
 */
package com.ixmevo.yourmusic;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixmevo.yourmusic.musicplayer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.FilenameUtils;

public class FragmentFolders extends ListFragment  implements LoaderManager.LoaderCallbacks<Cursor>
{
    /**
     * The folder currently shown; click and back-key handling both move it, and they resolve names
     * in myList against it.
     */
    private File file;
    String root_sd;
    View myFragmentView;
    FoldersAdapter adapter;
    /**
     * Names displayed by the adapter, held as plain names relative to file.
     */
    private List<String> myList;
    String pathTolLoadFrom;
    /**
     * songs, songsRaw, artistName, albumName and songId stay parallel; a non-empty songs switches
     * list clicks from folder navigation to playback.
     */
    ArrayList<String> songs = new ArrayList<String>();
    ArrayList<String> songsRaw = new ArrayList<String>();
    ArrayList<String> artistName = new ArrayList<String>();
    ArrayList<String> albumName = new ArrayList<String>();
    ArrayList<String> songId = new ArrayList<String>();
    ArrayList<String> playlistdata = new ArrayList<String>();
    int singleForAddingToPlaylist;
    static final String[] SONG_SUMMARY_PROJECTION = new String[]
            {
                    MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.ALBUM_ID,
                    MediaStore.Audio.Media.MIME_TYPE,
                    MediaStore.Audio.Media.ALBUM,
                    MediaStore.Audio.AudioColumns.BOOKMARK,};
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myFragmentView = inflater.inflate(R.layout.folders, container, false);
        myFragmentView.setFocusableInTouchMode(true);
        myFragmentView.requestFocus();
        // The view must hold focus for this listener to receive keys; it returns true for every
        // key, so it consumes every key event that reaches it.
        myFragmentView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String fileName;
                    // Leaving a song listing: clearing the song lists makes later clicks navigate
                    // folders again.
                    songs.clear();
                    songsRaw.clear();
                    artistName.clear();
                    albumName.clear();
                    songId.clear();
                    // The parent is read before the root check; at the root the activity finishes
                    // instead of moving up.
                    fileName = file.getParent().toString();
                    if (!file.getPath().equals(root_sd)) {
                        file = new File(fileName);
                        File[] list = file.listFiles();
                        myList.clear();
                        // Same filter as the initial listing: a child folder is kept if any direct
                        // entry ends in .mp3, compared case-insensitively; listFiles returns null
                        // for plain files, so those are skipped.
                        for (int i = 0; i < list.length; i++) {
                            File mFile = new File(file,list[i].getName());
                            File[] dirList = mFile.listFiles();
                            if (dirList != null) {
                                for (int j = 0; j < dirList.length; j++) {
                                    if (dirList[j].getName().toLowerCase(Locale.getDefault()).endsWith(".mp3")){
                                        myList.add(list[i].getName());
                                        break;
                                    }
                                }
                            }
                        }
                        adapter = new FoldersAdapter(getActivity(), myList);
                        setListAdapter(adapter);
                    } else {
                        getActivity().finish();
                    }
                    return true;
                }
                return true;
            }
        });
        return myFragmentView;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        myList= new ArrayList<String>();
        root_sd = Environment.getExternalStorageDirectory().toString();
        file = new File( root_sd );
        // The storage root must be readable: listFiles returns null otherwise, and list.length
        // then throws.
        File[] list = file.listFiles();
        // Only folders that directly contain an mp3 file are listed
        for( int i=0; i< list.length; i++)
        {
            File mFile = new File(file,list[i].getName());
            File[] dirList = mFile.listFiles();
            if (dirList != null) {
                for (int j = 0; j < dirList.length; j++) {
                    // Example: a folder Music holding song.MP3 is listed once, because the break
                    // stops scanning after the first match.
                    if (dirList[j].getName().toLowerCase(Locale.getDefault()).endsWith(".mp3")){
                        myList.add(list[i].getName());
                        break;
                    }

                }
            }
        }
        adapter=new FoldersAdapter(getActivity(), myList);
        setListAdapter(adapter);
    }
    public void onListItemClick(ListView l, View v, int position, long id) {

        super.onListItemClick(l, v, position, id);
        // After loader 1 has filled songs, list positions index the song lists, so the click
        // position is the track to start.
        if (songs.size() > 0) {
            Intent i = new Intent(getActivity(), AudioPlayer.class);
            i.putStringArrayListExtra("songsPath", songsRaw);
            i.putStringArrayListExtra("songsNames", songs);
            i.putStringArrayListExtra("songArtist", artistName);
            i.putStringArrayListExtra("songAlbum", albumName);
            i.putExtra("position", position);
            startActivity(i);
            getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        } else {
            // Otherwise the clicked name is resolved against the current folder, and only
            // directories are entered; a click on a plain file does nothing.
            File temp_file = new File(file, myList.get(position));
            if (!temp_file.isFile()) {
                file = new File(file, myList.get(position));
                File[] list = file.listFiles();
                // Songs are loaded when the newly entered folder directly holds an mp3 file;
                // otherwise its raw names are shown.
                boolean holdsMp3 = false;
                for (int i = 0; i < list.length; i++) {
                    holdsMp3 |= FilenameUtils.getExtension(list[i].toString()).equalsIgnoreCase("mp3");
                }
                if (!holdsMp3) {
                    myList.clear();
                    for (int i = 0; i < list.length; i++) {
                        myList.add(list[i].getName());
                    }
                    // This level uses the platform's simple list layout and shows unfiltered
                    // names, including plain files.
                    setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, myList));
                } else {
                    // The folder is set before the restart, which builds a new query for it even
                    // when loader 1 already holds another folder's songs.
                    pathTolLoadFrom = file.toString();
                    getLoaderManager().restartLoader(1, null, this);
                }
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String select;
        switch (id) {
            case 1:
                // The files directly inside pathTolLoadFrom, not in its subfolders; results are
                // ordered by display name.
                select = MediaStore.Audio.Media.DATA + " LIKE ? AND " + MediaStore.Audio.Media.DATA + " NOT LIKE ?";
                return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, SONG_SUMMARY_PROJECTION, select,
                        new String[] { pathTolLoadFrom + "/%", pathTolLoadFrom + "/%/%" }, MediaStore.Audio.Media.DISPLAY_NAME);
        }
        // Any id other than 1 gets a null loader.
        return null;

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case 1:
                // Each delivery, a reload after a media store change too, replaces the songs.
                songs.clear();
                songsRaw.clear();
                artistName.clear();
                albumName.clear();
                songId.clear();
                if (cursor.moveToFirst()) {
                    do {
                        String temp = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                        // Rows whose path ends in wav are left out of all five lists, which keeps
                        // the lists aligned.
                        if (!temp.endsWith("wav")) {
                            songs.add(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)));
                            songsRaw.add(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
                            artistName.add(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
                            albumName.add(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM)));
                            songId.add(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID)));
                        }
                    } while (cursor.moveToNext());
                }
                // The song titles replace the folder names as the list contents.
                adapter = new FoldersAdapter(getActivity(), songs);
                setListAdapter(adapter);
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        switch (loader.getId()) {
        }

    }

}
