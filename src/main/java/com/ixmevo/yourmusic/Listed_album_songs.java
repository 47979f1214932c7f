/*
 * Shows the tracks of one album, named by the ALBUM_NAME extra, under a header with cover art,
 * album and artist names and a song count, and opens AudioPlayer at a tapped track. onCreate reads
 * the media store into five parallel lists (titles, file paths, artists, albums, ids) that share
 * one index per track. The list adapter, the player intents and the long-press menu all index into
 * those lists. A long press records the row and opens a menu to play, add to a playlist, set as
 * ringtone, delete or share that track. Choosing "Add to playlist" starts loader 2, whose
 * onLoadFinished fills playlistdata with playlist ids so that a tap in the playlist dialog can
 * turn its row position into an id for addToPlaylist.
 */
package com.ixmevo.yourmusic;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmevo.yourmusic.musicplayer.R;

import java.io.File;
import java.util.ArrayList;

import uk.me.lewisdeane.ldialogs.BaseDialog;
import uk.me.lewisdeane.ldialogs.CustomListDialog;

/**
 * The loader callbacks serve only the playlist query, loader id 2, which is started from the
 * long-press menu and not from onCreate.
 */
public class Listed_album_songs extends ActionBarActivity implements LoaderManager.LoaderCallbacks<Cursor> {
	ListView LV;
	SongsAdapterNew adapter;
	
	ArrayList<String> songs=new ArrayList<String>(); //final all song names
	ArrayList<String> songsRaw=new ArrayList<String>(); //final all file paths
	/**
	 * artistName, albumName and songId, like songs and songsRaw, hold at index i the data of the
	 * same track, so every add in onCreate and every remove in the Delete action touches all five
	 * lists together.
	 */
	ArrayList<String> artistName=new ArrayList<String>();
	ArrayList<String> albumName=new ArrayList<String>();
	/**
	 * Playlist ids in the row order of the playlist cursor, which is sorted by name, so index i
	 * matches row i of the playlist dialog.
	 */
	ArrayList<String> playlistdata=new ArrayList<String>();
	ArrayList<String> songId=new ArrayList<String>();
	
	Drawable d;
	ImageView albumCoverPhoto;
	TextView albumNameinfo,artistNameinfo,numberofsongs;

	/**
	 * Row index of the last long-pressed track. The menu listeners read this field because their
	 * own position argument is the index of the menu item, not the index of the track.
	 */
	int singleForAddingToPlaylist;
	
	 /**
	  * The playlist loader reads only the _ID column from this projection, in onLoadFinished.
	  */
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
		setContentView(R.layout.isted_album_songs);
		
		toolbar=(Toolbar) findViewById(R.id.toolbar);
		
		toolbar.setNavigationIcon(R.drawable.left);
		
		setSupportActionBar(toolbar);
		
		LV=(ListView) findViewById(R.id.listed_album_songs_LV);

		albumCoverPhoto=(ImageView) findViewById(R.id.albumcoverinfo);
		albumNameinfo=(TextView) findViewById(R.id.albumname);
		artistNameinfo=(TextView) findViewById(R.id.artistname);
		numberofsongs=(TextView) findViewById(R.id.numberofsongs);
		
		
		LV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView,
					View view, int position, long arg3) {
			
				// The index is kept in a field because the dialog listeners run later, after this
				// method has returned.
				singleForAddingToPlaylist=position;
				
				// create an array of images
				String myList[] = {"Play","Add to playlist","Set as ringtone","Delete","Send"};
				// Both arrays have five entries in the same order, and each label is also the tag
				// that one branch of the click listener below tests.
				int [] myImages = {R.drawable.play_small_lighter,R.drawable.musicfolder_small,R.drawable.setasringtone_small,R.drawable.delete_small,R.drawable.share_small};
				
				// create an instance of our custom Adapter
				dialogAdapter = new Dialog_adapter(getApplicationContext(), myList, myImages);
				
				CustomListDialog.Builder customListDialog = new CustomListDialog.Builder(Listed_album_songs.this, "Select", myList);
				
				// set the typeface.
				customListDialog.typeface(Typeface.DEFAULT);
				
				// change the alignment of the title.
				customListDialog.titleAlignment(BaseDialog.Alignment.CENTER);
				
				// set the color for the text of each item.
				customListDialog.itemColor(R.color.red_light);
				
				customListDialog.itemTextSize(20);
				
				final CustomListDialog build = customListDialog.build();
				
				// set the ListAdapter for the ListView.
				build.getListView().setAdapter(dialogAdapter);
				
				build.getListView().setSelector(R.drawable.selector);
				
				build.show();
				
				build.setListClickListener(new CustomListDialog.ListClickListener() {
			
					
					public void onListItemSelected(int position, String[] items, String tag) {
						
						// The full parallel lists are passed together with the long-pressed index,
						// so the player opens the whole album and starts at that track.
						if(tag=="Play")
						{
							Intent i=new Intent(getApplicationContext(),AudioPlayer.class);
							i.putStringArrayListExtra("songsPath", songsRaw);
							i.putStringArrayListExtra("songsNames", songs);
							i.putStringArrayListExtra("songArtist", artistName);
							i.putStringArrayListExtra("songAlbum", albumName);
							i.putExtra("position",singleForAddingToPlaylist);
							
							startActivity(i);
							overridePendingTransition( R.anim.activity_in,R.anim.activity_out );
						}
						if(tag=="Add to playlist")
						{

							// The adapter starts with no cursor and gets rows only when
							// onLoadFinished swaps one in. If loader 2 already exists, initLoader
							// reuses it and delivers its last cursor again instead of running a
							// new query.
							mAdapterPlaylists = new PlaylistAdapter(getApplicationContext(),null);
							 getSupportLoaderManager().initLoader(2, null, Listed_album_songs.this);
							
							// The five empty labels only give the builder an item array; the rows
							// the user sees come from mAdapterPlaylists, which is set on the list
							// below.
							String myList[] = {"","","","",""};
							
							// create an instance of our builder
							CustomListDialog.Builder customListDialog = new CustomListDialog.Builder(Listed_album_songs.this, "Playlists", myList);
							
							// set the typeface.
							customListDialog.typeface(Typeface.DEFAULT);
								
							// set the color for the text of each item.
							customListDialog.itemColor(R.color.red_light);
							
							customListDialog.itemTextSize(20);
							
							final CustomListDialog build = customListDialog.build();
							
							// set the ListAdapter for the ListView.
							build.getListView().setAdapter(mAdapterPlaylists);							
							
							build.getListView().setSelector(R.drawable.selector);

							build.show();
							build.setListClickListener(new CustomListDialog.ListClickListener() {
						
								public void onListItemSelected(int position, String[] items, String tag) {

									ContentResolver resolverinfo = getApplicationContext().getContentResolver();
									// position indexes playlistdata, which was filled from the
									// same cursor the dialog shows, and songId at the long-pressed
									// index supplies the audio id. The toast follows whenever the
									// call returns, because addToPlaylist reports no result.
									addToPlaylist(resolverinfo,songId.get(singleForAddingToPlaylist),playlistdata.get(position));
									
									Toast.makeText(getApplicationContext(),"Successfully added!", Toast.LENGTH_LONG).show();
								

								}
					
								
							});
							
						
							
						}
						if(tag=="Set as ringtone")
						{
							// The song's content: URI in the media store, from its id.
							Uri myUri =Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songId.get(singleForAddingToPlaylist));
							// Writes the device's default ringtone setting to the content URI
							// built above.
							RingtoneManager.setActualDefaultRingtoneUri(
								    getApplicationContext(),
								    RingtoneManager.TYPE_RINGTONE,
								    myUri); 
					        
							Toast.makeText(getApplicationContext(),"Successfully updated ringtone!", Toast.LENGTH_LONG).show();
					        
							
							
						}
						if(tag=="Delete")
						{
							 // Only the file is removed here; the media store row is left for the
							 // scan broadcast in scanMedia to update.
							 File file = new File(songsRaw.get(singleForAddingToPlaylist));
							 boolean deleted = file.delete();
							 if(deleted)
							 {
								 Toast.makeText(getApplicationContext(),"File was successfully deleted", Toast.LENGTH_LONG).show();
									// The scan must read the path before the removal on the next
									// line, or it would get the next track's path or an index
									// error.
									scanMedia(songsRaw.get(singleForAddingToPlaylist));
									// All five lists lose the same index so they stay aligned with
									// the adapter rows. For example, deleting row 2 of 5 turns old
									// row 3 into row 2 in every list.
									songsRaw.remove(singleForAddingToPlaylist);
									songs.remove(singleForAddingToPlaylist);

									songId.remove(singleForAddingToPlaylist);
									artistName.remove(singleForAddingToPlaylist);
									albumName.remove(singleForAddingToPlaylist);
									// The adapter was built on the same songs list; it is told
									// that the list changed, and the views are redrawn.
									adapter.notifyDataSetChanged();
									LV.invalidateViews();
							 }
							 else
							 {
								 Toast.makeText(getApplicationContext(),"There was an error deleting this file", Toast.LENGTH_LONG).show();
							 }
							
							
						}
						if(tag=="Send")
						{
							Intent share = new Intent(Intent.ACTION_SEND);
							share.setType("audio/*");
							share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///"+songsRaw.get(singleForAddingToPlaylist)));
							startActivity(Intent.createChooser(share, "Share Sound File"));
							
						}
						
						
						
					}
				});				
				return true;
			}

		});
		
	         // albumPhoto may be absent and is handled below. album_name is bound as the selection
	         // value of the song query and is also shown as the title.
	         String album_name=getIntent().getStringExtra("ALBUM_NAME");
	         String albumPhoto=getIntent().getStringExtra("albumPhoto");
	         String artistNameInfo=getIntent().getStringExtra("artistName");

        // getContentResolver() is predefined in Actyvity Class which gives you access of inbuild databases,
        // to use that you need MediaStore which also is inbuilt.
        String[] proj1 = { MediaStore.Audio.Albums._ID,MediaStore.Audio.Albums.ALBUM};
        // This album query only writes each album name to the log. The cursor is not used for the
        // song list and is closed before the song query below.
        Cursor eachalbum= getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, proj1, null, null, "album");
        
        // This loop only logs each album name in name order and has no other effect.
        if(eachalbum.moveToFirst()){

            do {

        	Log.v("TEST", eachalbum.getString(eachalbum.getColumnIndex(MediaStore.Audio.Albums.ALBUM)));

            } while (eachalbum.moveToNext());
        }
        eachalbum.close();
        
        // Fetches the songs of this album, skipping wav files
        	String[] proj = { MediaStore.Audio.Media.DATA,MediaStore.Audio.Media._ID,MediaStore.Audio.Media.TITLE,MediaStore.Audio.Media.DISPLAY_NAME,MediaStore.Audio.Media.MIME_TYPE , MediaStore.Audio.Media.ALBUM , MediaStore.Audio.Media.ARTIST};
        	// The "=?" placeholder is filled from selectionArgs, so the album name is matched
        	// exactly and is not inserted into the SQL text.
        	String selection = MediaStore.Audio.Media.ALBUM+"=?";
            String[] selectionArgs = { album_name };
            String sortOrder = MediaStore.Audio.Media.TITLE;
            eachalbum= getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, selection, selectionArgs, sortOrder);
    		
        	if(eachalbum.moveToFirst()){

                do {

            	// The suffix test is on the file path and is case-sensitive: "/music/a.wav" is
            	// skipped, but "/music/a.mp3" and "/music/a.WAV" are kept.
            	if(!eachalbum.getString(eachalbum.getColumnIndex(MediaStore.Audio.Media.DATA)).endsWith("wav"))
            	{
            		// All five adds sit in the same branch, so a skipped file adds to none of the
            		// lists and the lists keep equal lengths.
            		songs.add(eachalbum.getString(eachalbum.getColumnIndex(MediaStore.Audio.Media.TITLE)));
            		songsRaw.add(eachalbum.getString(eachalbum.getColumnIndex(MediaStore.Audio.Media.DATA)));
            		
            		artistName.add(eachalbum.getString(eachalbum.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
            		albumName.add(eachalbum.getString(eachalbum.getColumnIndex(MediaStore.Audio.Media.ALBUM)));
            		songId.add(eachalbum.getString(eachalbum.getColumnIndex(MediaStore.Audio.Media._ID)));
            	}

                } while (eachalbum.moveToNext());
            }
        	eachalbum.close();
        	
        	// The adapter receives the songs list itself, so row i of the list view is track i of
        	// every parallel list.
        	adapter=new SongsAdapterNew(this,songs);
	         LV.setAdapter(adapter);

	         LV.setOnItemClickListener(new AdapterView.OnItemClickListener()
	         {
			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position,
					long arg3) {
				 // The tapped position is also the track's index in the lists, because the rows
				 // come from songs in order.
				 Intent i=new Intent(getApplicationContext(),AudioPlayer.class);
				 i.putStringArrayListExtra("songsPath", songsRaw);
				 i.putStringArrayListExtra("songsNames", songs);
				 i.putStringArrayListExtra("songArtist", artistName);
				 i.putStringArrayListExtra("songAlbum", albumName);
				 i.putExtra("position",position);
				 
				startActivity(i);
				overridePendingTransition( R.anim.activity_in,R.anim.activity_out );
				 
			}
	         });
	         getSupportActionBar().setTitle(album_name);
	         // Drawable.createFromPath returns null when the file cannot be decoded, and the null
	         // drawable then leaves the cover image empty.
	         if (albumPhoto != null)
	         {
	        	 d = Drawable.createFromPath(albumPhoto);
	         	}
	         	else
	         	{
	         		// The cast requires this resource to be a bitmap drawable; it is scaled to 150
	         		// by 150 pixels and centered without cropping.
	         		d=getResources().getDrawable(R.drawable.music_white);

                    Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
                    
                    // Scale it to 150 x 150
                    d = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, 150, 150, true));

                    albumCoverPhoto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	         	}
	         // One track gives "1 song"; zero tracks give "0 songs" and twelve give "12 songs".
	         String totalSongs=String.valueOf(songs.size());
	         if(totalSongs.equals(String.valueOf(1))) totalSongs=String.valueOf(songs.size())+" song";
	         else totalSongs=String.valueOf(songs.size())+" songs";
	         
	         albumCoverPhoto.setImageDrawable(d);
	         albumNameinfo.setText(album_name);
	         artistNameinfo.setText(artistNameInfo);
	         numberofsongs.setText(totalSongs);
	         
	}

	  /**
	   * Asks the media scanner to rescan one path so the media store can refresh its entry for a
	   * deleted file. The broadcast is sent without waiting for the scan.
	   */
	  private void scanMedia(String path) {
	        File file = new File(path);
	        Uri uri = Uri.fromFile(file);
	        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
	        sendBroadcast(scanFileIntent);
	    }

	/**
	 * Only id 2 yields a loader: it loads all playlists, with no selection, sorted by name. Any
	 * other id returns null.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
	    String select = null;

	    // Now create and return a CursorLoader that will take care of
	    // creating a Cursor for the data being displayed.
	    CursorLoader l;
	    switch (id)
	    {	        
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
	        	
	        	// Rebuilt on each delivery, so dialog positions match this cursor's rows.
	        	playlistdata.clear();
	        	if(data.moveToFirst())
	        	{
	        		do
	        		{
	        		  // One id is added per cursor row, in cursor order, matching the rows
	        		  // mAdapterPlaylists shows.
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
	        	// Dropping the cursor here stops the playlist adapter from reading one that is
	        	// about to be closed.
	        	mAdapterPlaylists.swapCursor(null);
	        	

	        
	            
	    }
	    
	
	}
	
	
	/**
	 * Counts the members of the playlist, then inserts the track as a new member after them. Both
	 * ids must parse as integers, because Integer.valueOf throws NumberFormatException otherwise.
	 * A count query returns one row, so moveToFirst followed by getInt(0) reads the count even for
	 * an empty playlist.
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
	    // PLAY_ORDER is the next slot after the members. For example, 3 members give play order 4.
	    values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, Integer.valueOf(base + 1));
	    values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, Integer.valueOf(audioId));
	    resolver.insert(uri, values);
	}
	/**
	 * The default back handling finishes the activity; the reverse animation pair then replaces
	 * the default closing transition.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition( R.anim.activity_back_in,R.anim.activity_back_out );

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	        switch (item.getItemId()) {
	        // The home item is the toolbar's navigation icon set in onCreate; it closes the screen
	        // with the same animation as Back.
	        case android.R.id.home:
				finish();
				overridePendingTransition( R.anim.activity_back_in,R.anim.activity_back_out );
	            
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	        }
	    }
}
