/*
 * Shows the members of one MediaStore playlist as a multiple-choice list of titles and removes the
 * checked ones; the playlist id arrives as the PLAYLIST_ID intent extra. onCreate fills five
 * parallel lists from the playlist members table, one entry per non-wav row, so index i in songs,
 * songsRaw, artistName, albumName and songId always describes the same member. The delete menu
 * action takes each checked row's member id, deletes that member row, asks the media scanner to
 * rescan the file and closes the screen. A bar opens Activity_select_songs
 * for the same playlist, and this screen closes when that activity returns result code 1.
 */
package com.ixmevo.yourmusic;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixmevo.yourmusic.musicplayer.R;

import java.io.File;
import java.util.ArrayList;

public class Edit_playlist_songs extends ActionBarActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    PlaylistAdapter mAdapterPlaylists;
    Toolbar toolbar;
    RelativeLayout choosefromsongs;
    /**
     * Titles shown in the list; the adapter is backed by this list, and its indices line up with
     * songsRaw, artistName, albumName and songId.
     */
    ArrayList<String> songs = new ArrayList<String>();
    ArrayList<String> songsRaw = new ArrayList<String>();
    ArrayList<String> artistName = new ArrayList<String>();
    ArrayList<String> albumName = new ArrayList<String>();
    /**
     * Holds Playlists.Members._ID, the id of the membership row rather than the audio id, which is
     * the value removeFromPlaylist matches on.
     */
    ArrayList<String> songId = new ArrayList<String>();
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
    ArrayAdapter<String> adapter;
    static final String[] PLAYLIST_SUMMARY_PROJECTION = new String[]
            {
                    MediaStore.Audio.Playlists._ID, MediaStore.Audio.PlaylistsColumns.NAME, MediaStore.Audio.PlaylistsColumns.DATE_ADDED,
                    MediaStore.Audio.PlaylistsColumns.DATA, MediaStore.Audio.PlaylistsColumns.DATE_MODIFIED
            };
    /**
     * Filled with every playlist _ID by onLoadFinished for loader 2.
     */
    ArrayList<String> playlistdata = new ArrayList<String>();
    ListView LV;
    String playlist_id;
    Dialog_adapter dialogAdapter;
    /**
     * Checked positions read from the ListView when deleting; it can hold entries whose value is
     * false, for rows that were checked and then unchecked, which getCheckedItemCount leaves out.
     */
    SparseBooleanArray checked;
    ArrayList<String> selectedItems;
    ArrayList<String> checkedItems;
    String[] outputStrArr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_songs);
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.left);
        setSupportActionBar(toolbar);
        LV = (ListView) findViewById(R.id.listed_playlist_songs_LV);
        choosefromsongs= (RelativeLayout) findViewById(R.id.choosefromsongsbar);
        // The listener reads playlist_id at click time, so it sees the value assigned from the
        // intent further down in onCreate.
        choosefromsongs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Activity_select_songs.class);
                i.putExtra("PLAYLIST_ID",playlist_id);
                // Request code 1; onActivityResult ignores the request code and closes this screen
                // when the result code is 1.
                startActivityForResult(i, 1);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });
        playlist_id = getIntent().getStringExtra("PLAYLIST_ID");
        String[] columns = {MediaStore.Audio.Playlists._ID,
                MediaStore.Audio.PlaylistsColumns.NAME,};
        String selection = MediaStore.Audio.Playlists._ID + " = ?";
        ContentResolver resolver = getContentResolver();
        resolver.query( MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, columns, selection, new String[] {playlist_id}, MediaStore.Audio.PlaylistsColumns.NAME ).close();
        String[] projection = { MediaStore.Audio.Playlists.Members.AUDIO_ID,
                MediaStore.Audio.AudioColumns.ARTIST,
                MediaStore.Audio.AudioColumns.TITLE,
                MediaStore.Audio.Playlists.Members._ID,
                MediaStore.Audio.Playlists.Members.ALBUM,
                MediaStore.Audio.Playlists.Members.DATA,};

        String[] whereVal = {playlist_id};
        // PLAYLIST_ID must be a decimal number string; a null or non-numeric extra makes parseLong
        // throw, and onCreate fails.
        long playlistId = Long.parseLong(whereVal[0]);

        // Members of the playlist, restricted to rows the media store flags as music; no sort
        // order is given, so rows come in the provider's default order.
        Cursor c = resolver.query(MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId), projection, "is_music != 0 ", null, null);
        // An empty playlist leaves all lists empty, and the adapter shows no rows.
        if (c.moveToFirst())
        {
            do {
                String temp=c.getString(c.getColumnIndex(MediaStore.Audio.Media.DATA));
                // Paths ending in wav are skipped entirely, so such members never appear in any of
                // the parallel lists and cannot be removed from this screen.
                if(!temp.endsWith("wav")){
                    songs.add(c.getString(c.getColumnIndex(MediaStore.Audio.Media.TITLE)));
                    songsRaw.add(c.getString(c.getColumnIndex(MediaStore.Audio.Media.DATA)));
                    artistName.add(c.getString(c.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
                    albumName.add(c.getString(c.getColumnIndex(MediaStore.Audio.Media.ALBUM)));
                    songId.add(c.getString(c.getColumnIndex(MediaStore.Audio.Playlists.Members._ID)));
                }} while (c.moveToNext());
        }
        c.close();
        // The adapter is backed by songs itself, so positions reported by the ListView index
        // directly into songs.
        adapter = new ArrayAdapter<String>(this, R.layout.checkedlayout, songs);
        LV.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        LV.setAdapter(adapter);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri baseUri;
        String select=null;
        // Only loader id 2 is handled; any other id yields a null loader.
        switch (id) {

            case 2:
                baseUri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
                return new CursorLoader(getApplicationContext(), baseUri, PLAYLIST_SUMMARY_PROJECTION, select, null,
                        MediaStore.Audio.PlaylistsColumns.NAME);

            default:
                return null;
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {

            case 2:
                // The same cursor goes to the adapter and is also walked here, collecting _ID
                // values in query order, which is sorted by playlist name.
                mAdapterPlaylists.swapCursor(cursor);
                if (cursor.moveToFirst()) {
                    do {

                        String data = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists._ID));
                        playlistdata.add(data);

                    } while (cursor.moveToNext());
                }

                break;
        }
    }
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        switch (loader.getId()) {

            case 2:
                // Drops the adapter's reference to the old cursor when the loader resets.
                mAdapterPlaylists.swapCursor(null);
                break;
        }
    }
    /**
     * Deletes one member row from the given playlist; memberId is compared with Members._ID, so
     * callers pass the membership row id, not the audio file id.
     */
    public static void removeFromPlaylist(ContentResolver resolver, String memberId, String playlistId)
    {
        Log.v("made it to add", memberId + "");
        String[] cols = new String[] {
                "count(*)"
        };
        // playlistId must parse as an int; Integer.valueOf throws NumberFormatException otherwise.
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", Integer.valueOf(playlistId));
        Cursor cur = resolver.query(uri, cols, null, null, null);
        cur.moveToFirst();
        cur.close();
        // The id is concatenated into the where clause as a bare number, and the count of deleted
        // rows that delete returns is not used.
        resolver.delete(uri, MediaStore.Audio.Playlists.Members._ID+" = " + memberId, null);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.edit_playlists, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.activity_back_in,R.anim.activity_back_out);
                return true;
            case R.id.deleteItem: {
                checked = LV.getCheckedItemPositions();
                // Counts only the rows that are checked now, not those checked and then unchecked.
                if(LV.getCheckedItemCount()==0){
                    Toast.makeText(getApplicationContext(),"Select an item to be deleted",Toast.LENGTH_LONG).show();
                }else {
                    selectedItems = new ArrayList<String>();
                    // Checked positions become member ids through songId; an entry with a false
                    // value removes that id instead, so only ids of rows that are currently
                    // checked remain.
                    for (int i = 0; i < checked.size(); i++) {
                        int position = checked.keyAt(i);
                        if (checked.valueAt(i))
                            selectedItems.add(songId.get(position));
                        else
                            selectedItems.remove(songId.get(position));
                    }
                    outputStrArr = new String[selectedItems.size()];
                    // Each selected member id is deleted, and its index in songId, unique to that
                    // member, picks the file path to rescan.
                    for (int i = 0; i < selectedItems.size(); i++) {
                        outputStrArr[i] = selectedItems.get(i);
                        ContentResolver resolver = getContentResolver();
                            removeFromPlaylist(resolver,outputStrArr[i], playlist_id);
                            // A scan broadcast for the file's URI asks the media scanner to
                            // refresh that file's entry.
                            scanMedia(songsRaw.get(songId.indexOf(outputStrArr[i])));
                    }
                    Toast.makeText(getApplicationContext(), "Successfully Removed", Toast.LENGTH_LONG).show();
                    // Closes once all deletions are done; the list is not refreshed in place.
                    finish();
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void scanMedia(String path) {

        File file = new File(path);
        Uri uri = Uri.fromFile(file);
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        sendBroadcast(scanFileIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on the result code, not the request code, so any child activity that returns 1
        // closes this screen.
        switch(resultCode)
        {
            case 1:
                finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Calling overridePendingTransition right after finishing applies the back animation to
        // this exit.
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }
}
