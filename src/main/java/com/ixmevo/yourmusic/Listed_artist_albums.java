package com.ixmevo.yourmusic;

import android.content.ContentResolver;
import android.content.ContentValues;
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
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmevo.yourmusic.musicplayer.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the albums of one artist's tracks, named by the ARTIST_NAME extra, one row per album.
 * Tapping a row opens Listed_album_songs for that album.
 */
public class Listed_artist_albums extends ActionBarActivity implements
		LoaderManager.LoaderCallbacks<Cursor> {
	ListView LV;
	SongsAdapterNew adapter;

	/**
	 * songs, songsRaw, artistName, albumName and songId are parallel lists with one index per
	 * track. Keep additions to all five aligned.
	 */
	ArrayList<String> songs = new ArrayList<String>(); // final all song names
	ArrayList<String> songsRaw = new ArrayList<String>(); // final all file
															// paths
	ArrayList<String> artistName = new ArrayList<String>();
	ArrayList<String> albumName = new ArrayList<String>();
	ArrayList<String> artistsNames = new ArrayList<String>();
	ArrayList<String> albums = new ArrayList<String>(); // each album once, as the rows show it
	ArrayList<String> songId = new ArrayList<String>();
	ArrayList<String> playlistdata = new ArrayList<String>();
	RelativeLayout allsongs;

	/**
	 * Never assigned in this class, so it stays 0 when passed as the starting position to
	 * AudioPlayer.
	 */
	int singleForAddingToPlaylist;
	
	 static final String[] PLAYLIST_SUMMARY_PROJECTION = new String[] {
         MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME,
         MediaStore.Audio.Playlists.DATE_ADDED,
         MediaStore.Audio.Playlists.DATA,
         MediaStore.Audio.Playlists.DATE_MODIFIED};
	 
	 PlaylistAdapter mAdapterPlaylists;
	 Dialog_adapter dialogAdapter;
	 Toolbar toolbar;
	 
	 @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.isted_artist_songs);
			
			toolbar=(Toolbar) findViewById(R.id.toolbar);
			
			toolbar.setNavigationIcon(R.drawable.left);
			
			setSupportActionBar(toolbar);
			
			allsongs=(RelativeLayout) findViewById(R.id.allsongs);
			// Hands every track of this artist to AudioPlayer as the same parallel lists, in the
			// same order.
			allsongs.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					 Intent i1=new Intent(getApplicationContext(),AudioPlayer.class);
					 i1.putStringArrayListExtra("songsPath", songsRaw);
					 i1.putStringArrayListExtra("songsNames", songs);
					 i1.putStringArrayListExtra("songArtist", artistName);
					 i1.putStringArrayListExtra("songAlbum", albumName);
					 i1.putExtra("position",singleForAddingToPlaylist);
					 
					 startActivity(i1);
					overridePendingTransition( R.anim.activity_in,R.anim.activity_out );					
				}
			});
			
			
			LV = (ListView) findViewById(R.id.listed_album_songs_LV);
			
			// The artist name comes from the previous Activity's intent
	         String artist_name=getIntent().getStringExtra("ARTIST_NAME");
	         getSupportActionBar().setTitle(artist_name);

				// getContentResolver() is predefined in Actyvity Class which gives
				// you access of inbuild databases,
				// to use that you need MediaStore which also is inbuilt.
				String[] proj = { MediaStore.Audio.Albums._ID,
						MediaStore.Audio.Albums.ALBUM };
				// This album cursor is never read. It is closed before the artist query below.
				Cursor eacharti = getContentResolver().query(
						MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, proj, null,
						null, "album");
				eacharti.close();

		        // Fetches all songs of this artist
		    	String[] proj1 = { MediaStore.Audio.Media.DATA,MediaStore.Audio.Media.TITLE,MediaStore.Audio.Media.ALBUM , MediaStore.Audio.Media.ARTIST,MediaStore.Audio.Media._ID};
		    	// Exact match on the ARTIST column. No wav filter here, unlike the album screen.
		    	String selection = MediaStore.Audio.Media.ARTIST+"=?";
		        String[] selectionArgs = { artist_name };
		        String sortOrder = MediaStore.Audio.Media.TITLE;
		        eacharti= getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj1, selection, selectionArgs, sortOrder);
				
		    	if(eacharti.moveToFirst()){

		            do {

		            	
		            	songs.add(eacharti.getString(eacharti.getColumnIndex(MediaStore.Audio.Media.TITLE)));
		            	songsRaw.add(eacharti.getString(eacharti.getColumnIndex(MediaStore.Audio.Media.DATA)));
		            	artistName.add(eacharti.getString(eacharti.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
		            	albumName.add(eacharti.getString(eacharti.getColumnIndex(MediaStore.Audio.Media.ALBUM)));
		            	songId.add(eacharti.getString(eacharti.getColumnIndex(MediaStore.Audio.Media._ID)));
		            	if(!albums.contains(eacharti.getString(eacharti.getColumnIndex(MediaStore.Audio.Media.ALBUM))))
		            		albums.add(eacharti.getString(eacharti.getColumnIndex(MediaStore.Audio.Media.ALBUM)));

		                } while (eacharti.moveToNext());
		            }
		    	eacharti.close();
				
				// The rows show each album of the artist's tracks once.
				adapter = new SongsAdapterNew(this, albums);
				LV.setAdapter(adapter);
				
				LV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapter, View v,
							int position, long arg3) {
						Intent i = new Intent(getApplicationContext(),
								Listed_album_songs.class);
						// The album is read from the row's text view rather than from
						// albumName.get(position). This relies on SongsAdapterNew showing the
						// album in R.id.songTextView.
						String selectedFromList =(((TextView) v.findViewById(R.id.songTextView)).getText().toString());
			            i.putExtra("ALBUM_NAME",selectedFromList);
			            i.putExtra("artistName",artistName.get(position));
			            
						startActivity(i);
						overridePendingTransition( R.anim.activity_in,R.anim.activity_out );
					}

				});
	}

	 private void scanMedia(String path) {
	        File file = new File(path);
	        Uri uri = Uri.fromFile(file);
	        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
	        sendBroadcast(scanFileIntent);
	    }

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
	    String select = null;

	    // Now create and return a CursorLoader that will take care of
	    // creating a Cursor for the data being displayed.
	    CursorLoader l;
	    switch (id)
	    {	        
	        // Only id 2, all playlists by NAME, is known. No code in this class starts that
	        // loader, and mAdapterPlaylists is never created here.
	        case 2: // PLAYLIST ID
	    
	        	l=new CursorLoader(getApplicationContext(),
	    		MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,PLAYLIST_SUMMARY_PROJECTION,select,null,MediaStore.Audio.Playlists.NAME);
	        	break;
	        	
		        default:
		        	l=null;
		        	break;	    
	    }
	    return (l);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
	    // Swap the new cursor in.  (The framework will take care of closing the
	    // old cursor once we return.)
	    switch (loader.getId())
	    {
	        case 2: // PLAYLIST ID
	        	
	        	mAdapterPlaylists.swapCursor(data);
	        	
	        	if(data.moveToFirst())
	        	{
	        		do
	        		{
	        		  // Ids accumulate across deliveries and are never cleared.
	        		  playlistdata.add(data.getString(data.getColumnIndex(MediaStore.Audio.Playlists._ID)));
	        		}
	        		while(data.moveToNext());
	        		
	        	}
	        	break;
	        

	    }

	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	    // This is called when the last Cursor provided to onLoadFinished()
	    // above is about to be closed.  We need to make sure we are no
	    // longer using it.
	    switch (loader.getId())
	    {
	        case 2: // PLAYLIST ID
	        	mAdapterPlaylists.swapCursor(null);
	        	break;
	            
	    }
	    
	
	}
	/**
	 * Same logic as in Listed_album_songs. PLAY_ORDER is the next slot after the members, e.g.
	 * 2 + 1 = 3, and non-numeric ids throw.
	 */
	public static void addToPlaylist(ContentResolver resolver, String audioId, String playlistId){
	    String[] cols = new String[]{
	                "count(*)"
	            };
	    Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", Integer.valueOf(playlistId));
	    Cursor cur = resolver.query(uri, cols, null, null, null);
	    cur.moveToFirst();
	    final int base = cur.getInt(0);
	    cur.close();
	    ContentValues values = new ContentValues();
	    values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, Integer.valueOf(base + 1));
	    values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, Integer.valueOf(audioId));
	    resolver.insert(uri, values);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// finish is called explicitly so the back transition below runs after the default back
		// handling.
		finish();
		overridePendingTransition( R.anim.activity_back_in,R.anim.activity_back_out );

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	        switch (item.getItemId()) {
	        case android.R.id.home:
				finish();
				overridePendingTransition( R.anim.activity_back_in,R.anim.activity_back_out );
	            
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	        }
}
}
