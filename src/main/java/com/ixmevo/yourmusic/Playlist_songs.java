/*
 * Shows the music tracks of one MediaStore playlist, whose id arrives as the PLAYLIST_ID extra. A
 * tap starts the audio player, and a long press opens a dialog of actions. onCreate reads the
 * playlist's member rows once into parallel lists, and the click handlers index those lists by
 * list position. The long-press handler stores the position in singleForAddingToPlaylist, which
 * the dialog actions read later. Choosing "Add to playlist" starts loader 2, whose callbacks fill
 * a playlist adapter and the playlistdata id list that the second dialog indexes into.
 */
package com.ixmevo.yourmusic;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ixmevo.yourmusic.musicplayer.R;

import java.io.File;
import java.util.ArrayList;

import uk.me.lewisdeane.ldialogs.BaseDialog;
import uk.me.lewisdeane.ldialogs.CustomListDialog;

/**
 * Lists playlist members and offers per-song actions; songs, songsRaw, artistName, albumName,
 * songId (the member row _ID) and audioId are parallel lists that must stay the same length and in
 * the same order, since one position indexes all of them.
 */
public class Playlist_songs extends ActionBarActivity implements LoaderManager.LoaderCallbacks<Cursor> {

	ListView LV;
	String playlist_id;
	ArrayList<String> songs = new ArrayList<String>();
	ArrayList<String> songsRaw = new ArrayList<String>();
	ArrayList<String> artistName = new ArrayList<String>();
	ArrayList<String> albumName = new ArrayList<String>();
	ArrayList<String> songId = new ArrayList<String>();
	ArrayList<String> audioId = new ArrayList<String>();
	/**
	 * Playlist _ID values in the same order as the rows of mAdapterPlaylists, so a row index
	 * chosen in the playlist dialog maps to the id of the playlist to insert into.
	 */
	ArrayList<String> playlistdata = new ArrayList<String>();
	SongsAdapterNew adapter;
	PlaylistAdapter mAdapterPlaylists;
	/**
	 * Position of the row last long-pressed; the dialog listeners read this field when an action
	 * is chosen, so it must still match the row the dialog was opened for.
	 */
	int singleForAddingToPlaylist;
	Dialog_adapter dialogAdapter;
	
	static final String[] SONG_SUMMARY_PROJECTION = new String[] {
		MediaStore.Audio.Media._ID, 
		MediaStore.Audio.Media.ARTIST, 
		MediaStore.Audio.Media.TITLE, 
		MediaStore.Audio.Media.DATA,
        MediaStore.Audio.Media.DISPLAY_NAME, 
        MediaStore.Audio.Media.DURATION, 
        MediaStore.Audio.Media.ALBUM_ID,
        MediaStore.Audio.Media.MIME_TYPE, 
        MediaStore.Audio.Media.ALBUM,
        MediaStore.Audio.Media.BOOKMARK};
	
	/**
	 * Columns for loader 2; sorting by NAME in onCreateLoader fixes the row order that both the
	 * dialog adapter and playlistdata follow.
	 */
	static final String[] PLAYLIST_SUMMARY_PROJECTION = new String[] {
        MediaStore.Audio.Playlists._ID,
        MediaStore.Audio.Playlists.NAME,
        MediaStore.Audio.Playlists.DATE_ADDED,
        MediaStore.Audio.Playlists.DATA,
        MediaStore.Audio.Playlists.DATE_MODIFIED};
	
	Toolbar toolbar;
	   
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.listed_playlist_songs);
			toolbar = (Toolbar) findViewById(R.id.toolbar);
	        toolbar.setNavigationIcon(R.drawable.left);
	        setSupportActionBar(toolbar);    
			LV = (ListView)findViewById(R.id.listed_playlist_songs_LV);
			// Must be a numeric playlist id: it is spliced into the selection below and parsed
			// with Long.parseLong, which throws on null or non-numeric text.
			playlist_id = getIntent().getStringExtra("PLAYLIST_ID");
			
			String [] proj={MediaStore.Audio.Playlists._ID,
		    		MediaStore.Audio.Playlists.NAME};
			// The returned cursor is not read, and is closed at once.
			getContentResolver().query(
					MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,proj,
			  	    	MediaStore.Audio.Playlists._ID+" = "+playlist_id,null, 
			  	    	MediaStore.Audio.Playlists.NAME).close();	 
		    
		    String [] columns = {MediaStore.Audio.Playlists.Members.AUDIO_ID, 
		    		MediaStore.Audio.Playlists.Members.ARTIST, 
		    		MediaStore.Audio.Playlists.Members.TITLE,
		    		MediaStore.Audio.Playlists.Members._ID,
		    		MediaStore.Audio.Playlists.Members.ALBUM,
		    		MediaStore.Audio.Playlists.Members.DATA};
		    String[] selectionVals = {playlist_id};
		    
		    
		    long playlist = Long.parseLong(selectionVals[0]);
		    // Queries the members of this playlist; the IS_MUSIC != 0 selection drops rows not
		    // flagged as music.
		    Cursor cursor = getContentResolver().query(
		    				MediaStore.Audio.Playlists.Members.getContentUri("external", playlist),
		    				columns,
		    				MediaStore.Audio.Media.IS_MUSIC + " != 0 " , 
		    				null, 
		    				null);
		    // On an empty result moveToFirst is false, so the lists stay empty and the list view
		    // shows no rows; the wav test below is case sensitive, so a path ending in "WAV" is
		    // kept.
		    if (cursor.moveToFirst()) { do {
		    	
		    	   // WAV files are skipped
		    	   if (cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.DATA)).endsWith("wav")) {
		    		   
		    	   }
		    	   else{
		    	   // All six adds happen together for each kept row to keep the parallel lists
		    	   // aligned.
		    	   songs.add(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.TITLE)));
		    	   songsRaw.add(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.DATA)));
		    	   artistName.add(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.ARTIST)));
		    	   albumName.add(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.ALBUM)));
		    	   songId.add(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.Members._ID)));
		    	   audioId.add(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID)));}}
		    	   while (cursor.moveToNext());
		    }
		    cursor.close();
			
		    // The adapter is built over the titles list only; the other lists are looked up by the
		    // same position wherever a row is acted on.
		    adapter = new SongsAdapterNew(this, songs);
			LV.setAdapter(adapter);
			LV.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					Intent i = new Intent(getApplicationContext(), AudioPlayer.class);
    				// The player receives all four lists plus the tapped position, which indexes
    				// each of them.
    				i.putStringArrayListExtra("songsPath", songsRaw);
    				i.putStringArrayListExtra("songsNames", songs);
    				i.putStringArrayListExtra("songArtist", artistName);
    				i.putStringArrayListExtra("songAlbum", albumName);
    				i.putExtra("position", position);
    				startActivity(i);
    				overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
					
				}
				
			});				
			
			LV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){	
				
				@Override
				public boolean onItemLongClick(AdapterView<?> arg0,
						View arg1, final int position, long arg3) {
					singleForAddingToPlaylist = position;
					// Both arrays go to Dialog_adapter side by side, and the listener below
					// branches on the label text, so changing a label here needs the same change
					// in its branch.
					String[] labels = {"Play", "Add to playlist", "Set as ringtone", "Delete", "Send", "Remove from playlist"};
					int[] images = {R.drawable.play_small_lighter, R.drawable.musicfolder_small, R.drawable.setasringtone_small, R.drawable.delete_small, R.drawable.share_small, R.drawable.remove_playlist};
					dialogAdapter = new Dialog_adapter(Playlist_songs.this, labels, images);
					CustomListDialog.Builder builder = new CustomListDialog.Builder(Playlist_songs.this, "Select", labels);
					builder.typeface(Typeface.DEFAULT);
					builder.titleAlignment(BaseDialog.Alignment.CENTER);
					builder.itemColor(R.color.red_light);
					builder.itemTextSize(20);
					CustomListDialog customListDialog = builder.build();
					customListDialog.getListView().setAdapter(dialogAdapter);
					customListDialog.getListView().setSelector(R.drawable.selector);
					customListDialog.show();
					customListDialog.setListClickListener(new CustomListDialog.ListClickListener() {
					    @Override public void onListItemSelected(int index, String[] list, String item) {
					    	// Opens the player the same way as a plain tap, using the stored
					    	// position.
					    	if (item == "Play") {
	    		    			Intent i = new Intent(getApplicationContext(), AudioPlayer.class);
	    		    			i.putStringArrayListExtra("songsPath", songsRaw);
	    		    			i.putStringArrayListExtra("songsNames", songs);
	    		    			i.putStringArrayListExtra("songArtist", artistName);
	    		    			i.putStringArrayListExtra("songAlbum", albumName);
	    		    			i.putExtra("position", singleForAddingToPlaylist);
	    		    			startActivity(i);
	    		    			overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
	    		    		}
	    	    		
					    	if (item == "Add to playlist") {
						        // The adapter starts with no cursor and is filled only when loader
						        // 2 delivers one through onLoadFinished, so the dialog rows can
						        // appear after it is shown.
						        mAdapterPlaylists = new PlaylistAdapter(Playlist_songs.this, null);	
					    		getSupportLoaderManager().initLoader(2, null, Playlist_songs.this);
					    		
					    		// Placeholder items; the rows come from mAdapterPlaylists
					    		String[] labels = {"", "", "", "", "", ""};
					    		CustomListDialog.Builder builder = new CustomListDialog.Builder(Playlist_songs.this, "Playlists", labels);
								builder.typeface(Typeface.DEFAULT);
								builder.itemColor(R.color.red_light);
								builder.itemTextSize(20);
								CustomListDialog customListDialog = builder.build();
		
																        
								customListDialog.getListView().setAdapter(mAdapterPlaylists);
								customListDialog.getListView().setSelector(R.drawable.selector);
								customListDialog.show();
								customListDialog.setListClickListener(new CustomListDialog.ListClickListener() {
								    @Override public void onListItemSelected(int index, String[] list, String item) {
								      	ContentResolver resolver = getApplicationContext().getContentResolver();
								   		// index is the dialog row, which maps through playlistdata
								   		// to a playlist id; the target playlist is given the audio
								   		// id, not this playlist's member _ID.
								   		addToPlaylist(resolver, audioId.get(singleForAddingToPlaylist), playlistdata.get(index));
								   		Toast.makeText(getApplicationContext(), 
				    								"Successfully added!", Toast.LENGTH_LONG).show();
								    }
								});	    
					    	}
					    	if (item == "Set as ringtone") {
	    		    			// The ringtone URI is built from the audio file's id in the media
	    		    			// table, not from the playlist member id.
	    		    			Uri myUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audioId.get(singleForAddingToPlaylist));
		    	   				RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE, myUri);
		    	   				Toast.makeText(getApplicationContext(), 
			    								"Successfully updated ringtone!", Toast.LENGTH_LONG).show();
	    		    		}
	    		    		if (item == "Delete") {
	    		    			// Deletes the file on disk, not just the playlist entry; the lists
	    		    			// change only when the delete returns true.
	    		    			File file = new File(songsRaw.get(singleForAddingToPlaylist));
	    		    			boolean deleted = file.delete();
	    		    			if (deleted){
	    		    				Toast.makeText(getApplicationContext(), 
				    								"File was successfully deleted", Toast.LENGTH_LONG).show();
	    		    				// The scan request is sent before the removals, while the
	    		    				// stored index still points at this path.
	    		    				scanMedia(songsRaw.get(singleForAddingToPlaylist));
			    					// Removing the same index from every list keeps them aligned;
			    					// the adapter holds songs and is told of the change, and
			    					// invalidateViews redraws without the row.
			    					songsRaw.remove(singleForAddingToPlaylist);
			    					songs.remove(singleForAddingToPlaylist);
			    					songId.remove(singleForAddingToPlaylist);
			    					audioId.remove(singleForAddingToPlaylist);
			    					artistName.remove(singleForAddingToPlaylist);
			    					albumName.remove(singleForAddingToPlaylist);
	    		    				adapter.notifyDataSetChanged();
	    		    				LV.invalidateViews();
	    		    			}
	    		    			else Toast.makeText(getApplicationContext(), 
			    								"There was an error deleting this file", Toast.LENGTH_LONG).show();
	    		    		}
	    		    		if (item == "Send") {	    	    	        	
				    	    	 Intent share = new Intent(Intent.ACTION_SEND);
				    	    	 share.setType("audio/*");
				    	    	 share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + songsRaw.get(singleForAddingToPlaylist)));
				    	    	 startActivity(Intent.createChooser(share, "Share Sound File"));
	    	    	        }
	    	    	        if (item == "Remove from playlist") {	    	    	        	
	    	    	        	ContentResolver resolver = getApplicationContext().getContentResolver();
	    	    	        	// songId holds the member row _ID, which is the column
	    	    	        	// removeFromPlaylist matches; the audio file itself is left on
	    	    	        	// disk.
	    	    	        	removeFromPlaylist(resolver, songId.get(singleForAddingToPlaylist), playlist_id);
	    	    	        	scanMedia(songsRaw.get(singleForAddingToPlaylist));
	    	    	        	// Same removals as after a delete, in the same order, so every
	    	    	        	// list drops the same position.
	    	    	        	songsRaw.remove(singleForAddingToPlaylist);
			    					songs.remove(singleForAddingToPlaylist);
			    					songId.remove(singleForAddingToPlaylist);
			    					audioId.remove(singleForAddingToPlaylist);
			    					artistName.remove(singleForAddingToPlaylist);
			    					albumName.remove(singleForAddingToPlaylist);
	    		    				adapter.notifyDataSetChanged();
	    		    				LV.invalidateViews();
			    					Toast.makeText(getApplicationContext(), 
		    								"Successfully removed!", Toast.LENGTH_LONG).show();
	    	    	        }
					    	}
					  });						
					return true;
				    
				}	
			}); 	
		}
		
			@Override
			public Loader<Cursor> onCreateLoader(int id, Bundle args) {
				// Any id other than 2 leaves cl null, so no loader is created for it.
				CursorLoader cl = null;
				String SELECTION = null;
			    switch (id) {
			        case 2:
			            // Returns a new CursorLoader (for Playlists)
			            cl = new CursorLoader(
			                    getApplicationContext(),           // Context
			                    MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,  // URI
			                    PLAYLIST_SUMMARY_PROJECTION,       // Projection
			                    SELECTION,                         // Selection
			                    null,                              // Selection args (none)
			                    MediaStore.Audio.Playlists.NAME);  // Sort order
			            break;
			        default:
			            // An invalid id was passed in
			            cl = null;
			            break;
			    }
			    return cl;
			}

			@Override
			public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
			    // Only loader 2 is handled; deliveries for any other id are ignored.
			    switch (loader.getId()) {
			        case 2:  	
			        	// The adapter and playlistdata are filled from the same cursor, so dialog
			        	// row i and playlistdata entry i name the same playlist.
			        	mAdapterPlaylists.swapCursor(cursor);
			        	// playlistdata is rebuilt on each delivery.
			        	playlistdata.clear();
			        	if (cursor.moveToFirst()) { do {
			        		playlistdata.add(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists._ID)));
			        		}
			        		while (cursor.moveToNext());
			        	}
			        		break;
			    } 
				
			}

			@Override
			public void onLoaderReset(Loader<Cursor> loader) {
				switch (loader.getId()) {
		        case 2:
		        		 // Drops the cursor so the adapter stops using it when the loader releases
		        		 // it.
		        		 mAdapterPlaylists.swapCursor(null);
		                 break;
			    } 
			}
			
			/**
			 * Appends a track to a playlist by inserting a member row. It first counts the
			 * existing members with a count(*) projection, then sets PLAY_ORDER just past that
			 * count. Both ids must be integer strings, since Integer.valueOf throws
			 * NumberFormatException otherwise.
			 */
			public static void addToPlaylist(ContentResolver resolver, String audioId, String playlistId) {
				String[] cols = new String[] {
				                "count(*)"
				};
				Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external",
				                Integer.valueOf(playlistId));
				Cursor cur = resolver.query(uri, cols, null, null, null);
				// A count(*) query returns a single row, so moveToFirst lands on it; an empty
				// playlist gives base 0 and play order 1.
				cur.moveToFirst();
				final int base = cur.getInt(0);
				cur.close();
				ContentValues values = new ContentValues();
				// PLAY_ORDER is the next slot, e.g. base 4 gives 5.
				values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, Integer.valueOf(base + 1));
				values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, Integer.valueOf(audioId));
				resolver.insert(uri, values);
				}
			
			/**
			 * Deletes the member row whose _ID equals memberId; the id goes into the selection
			 * unescaped, so it must be numeric.
			 */
			public static void removeFromPlaylist(ContentResolver resolver, String memberId, String playlistId) {
				Log.v("made it to add", "" + memberId);
				String[] cols = new String[] {
				                "count(*)"
				};
				Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external",
				                Integer.valueOf(playlistId));
				Cursor cur = resolver.query(uri, cols, null, null, null);
				cur.moveToFirst();
				cur.close();
				
				// Matches on the member row _ID, so passing an audio id here would remove a
				// different row or none.
				resolver.delete(uri, MediaStore.Audio.Media._ID + " = " + memberId, null);
			}
			
			/**
			 * Broadcasts a scan request for one path so the media store updates its entry for that
			 * file; sendBroadcast returns at once, so the scan finishes later.
			 */
			private void scanMedia(String path) {
		        File file = new File(path);
		        Uri uri = Uri.fromFile(file);
		        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
		        sendBroadcast(scanFileIntent);
		    }
			
			@Override
			public void onBackPressed() {
				super.onBackPressed();
				finish();
				// Plays the back transition as this screen closes.
				overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
			}
			
			@Override
		    public boolean onOptionsItemSelected(MenuItem item) {
		        switch (item.getItemId()) {
		        // The toolbar's navigation icon arrives as android.R.id.home and closes the screen
		        // with the same back animation as onBackPressed.
		        case android.R.id.home:
		        	finish();
					overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
		            return true;
		        
		        default:
		            return super.onOptionsItemSelected(item);
		        }
		    }
			
	}
