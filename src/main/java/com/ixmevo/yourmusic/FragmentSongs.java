/*
 * Shows the device's audio library as a searchable, sortable list and offers actions on each song.
 * Loader 1 queries MediaStore audio, and onLoadFinished copies every non-wav row into five
 * parallel lists: titles, paths, artists, albums and ids. These lists share one index. It also
 * fills temp, which holds the titles currently displayed. Typing in the search field rebuilds temp
 * and the adapter, and sorting restarts loader 1 with a new sort order. A tap hands the lists to
 * MusicPlayerService, and a long press opens a dialog to play, add to a playlist (loader 2), set
 * as ringtone, delete or share. Every action maps a displayed row back through temp and
 * songs.indexOf to reach the matching entries.
 */
package com.ixmevo.yourmusic;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.ixmevo.yourmusic.musicplayer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import uk.me.lewisdeane.ldialogs.BaseDialog;
import uk.me.lewisdeane.ldialogs.CustomListDialog;

public class FragmentSongs extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {
	

	/**
	 * Root view inflated in onCreateView; the options menu handler looks up the search bar through
	 * it for the animation.
	 */
	View myFragmentView;
	/**
	 * Song titles. Index i here matches index i of songsRaw, artistName, albumName and songId, so
	 * any removal must be applied to all five at the same index.
	 */
	ArrayList<String> songs = new ArrayList<String>();
	ArrayList<String> songsRaw = new ArrayList<String>();
	ArrayList<String> artistName = new ArrayList<String>();
	ArrayList<String> albumName = new ArrayList<String>();
	ArrayList<String> songId = new ArrayList<String>();
	/**
	 * Playlist ids filled by loader 2 in the same order as the playlist adapter's rows, so a click
	 * position in the playlist dialog indexes straight into it.
	 */
	ArrayList<String> playlistdata = new ArrayList<String>();
	SongsAdapterNew adapter;
	int singleForAddingToPlaylist;
	Dialog_adapter dialogAdapter;
	ImageView close;
	TextView sort;
	LinearLayout showAllTime,searchcontainer;
	EditText search;
	/**
	 * Titles currently shown in the list: all titles after a load, or the matches while searching.
	 * Row positions index into it.
	 */
	ArrayList<String> temp=new ArrayList<String>();
	Boolean hasinputtext=false;
	RelativeLayout searchlayout;
	/**
	 * Whether the search bar is visible; the options menu item flips it.
	 */
	Boolean isShowing=false;
	
	PlaylistAdapter mAdapterPlaylists;
	
	
	/**
	 * Columns requested for loader 1. onLoadFinished reads only title, data, artist, album and
	 * _id, looking each up by column name.
	 */
	static final String[] SONG_SUMMARY_PROJECTION = new String[] {
		Audio.Media._ID,Audio.Media.ARTIST,Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
		MediaStore.Audio.Media.DISPLAY_NAME,MediaStore.Audio.Media.DURATION,
		MediaStore.Audio.Media.ALBUM_ID,MediaStore.Audio.Media.MIME_TYPE,MediaStore.Audio.Media.ALBUM,
		MediaStore.Audio.Media.BOOKMARK };

	/**
	 * Columns for loader 2, whose cursor is displayed by PlaylistAdapter.
	 */
	static final String[] PLAYLIST_SUMMARY_PROJECTION = new String[] {
		Audio.Playlists._ID,Audio.Playlists.NAME,Audio.Playlists.DATE_ADDED,Audio.Playlists.DATA,Audio.Playlists.DATE_MODIFIED };

	ArrayAdapter<String> sort_adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment returns this view and the framework attaches
		// it.
		myFragmentView = inflater.inflate(R.layout.songs, container,
				false);
		// Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
		// fragment.
		setHasOptionsMenu(true);
		showAllTime=(LinearLayout)myFragmentView.findViewById(R.id.showAllTime);
		searchcontainer=(LinearLayout)myFragmentView.findViewById(R.id.searchcontainer);
		close=(ImageView)myFragmentView.findViewById(R.id.goback);
		sort=(TextView)myFragmentView.findViewById(R.id.sortTV);
		
		searchlayout=(RelativeLayout)myFragmentView.findViewById(R.id.search);
		// The search bar starts hidden; the options menu item reveals it.
		searchlayout.setVisibility(View.GONE);
        
        search=(EditText)myFragmentView.findViewById(R.id.searchView);
        search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
				hasinputtext=true;
				temp=new ArrayList<String>();
	            
				// Filters by case-insensitive substring using the default locale. For example, the
				// query "lo" keeps "Hello" and "LOVE" but not "Blue".
				int textlength = search.getText().length();
				temp.clear();
				for (int i = 0; i < songs.size(); i++)
				{
					// A title shorter than the query cannot contain it, so it is skipped before
					// any lowercasing.
					if (textlength <= songs.get(i).length())
					{
						String song=songs.get(i);
						String searchString=search.getText().toString().toLowerCase(Locale.getDefault());
						if (song.toLowerCase(Locale.getDefault()).contains(searchString))
						{
							temp.add(song);
						}
					}
				}
				// A fresh adapter over temp makes list position equal to the index in temp, which
				// the click and long-press handlers rely on.
				adapter = new SongsAdapterNew(getActivity(),temp);
				getListView().setAdapter(adapter);			
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		sort.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// These labels are compared against the selection below, so a changed label must
				// be changed in both places.
				String[] items={"Song title","Artist","Album","Duration","Data Added"};
	    		sort_adapter=new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice,items);
	    		
	    		// The dialog is built from the labels, but its list adapter is then replaced by
	    		// the single-choice sort_adapter.
	    		CustomListDialog.Builder builder = new CustomListDialog.Builder(getActivity(), "Sort", items);
				builder.typeface(Typeface.DEFAULT);
				builder.titleAlignment(BaseDialog.Alignment.CENTER);
				builder.itemTextSize(20);
				builder.darkTheme(true);
				CustomListDialog customListDialog = builder.build();
				customListDialog.getListView().setAdapter(sort_adapter);
				customListDialog.getListView().setSelector(R.drawable.selector);
  			    customListDialog.show();
				customListDialog.setListClickListener(new CustomListDialog.ListClickListener() {
	        		
					@Override
					public void onListItemSelected(int position, String[] values,String selection) {
						// Each branch restarts loader 1 with a sort order under "KEY", which
						// onCreateLoader passes to the query. Choosing Artist, for example, sends
						// "artist DESC" and orders artists in reverse. The adapter assigned here
						// over songs is the one onLoadFinished installs, so the refreshed list
						// shows every song.
						if(selection=="Song title"){
							Bundle args = new Bundle();
							args.putString("KEY", Audio.Media.TITLE);
							getLoaderManager().restartLoader(1,args, FragmentSongs.this);
							adapter = new SongsAdapterNew(getActivity(),songs);
						}
						if(selection=="Artist"){
							Bundle args = new Bundle();
							args.putString("KEY", Audio.Media.ARTIST + " DESC");
							getLoaderManager().restartLoader(1,args, FragmentSongs.this);
							adapter = new SongsAdapterNew(getActivity(),songs);
						}
						if(selection=="Album"){
							Bundle args = new Bundle();
							args.putString("KEY", Audio.Media.ALBUM + " DESC");
							getLoaderManager().restartLoader(1,args, FragmentSongs.this);
							adapter = new SongsAdapterNew(getActivity(),songs);
						}
						if(selection=="Duration"){
							Bundle args = new Bundle();
							args.putString("KEY", Audio.Media.DURATION + " DESC");
							getLoaderManager().restartLoader(1,args, FragmentSongs.this);
							adapter = new SongsAdapterNew(getActivity(),songs);
						}
						if(selection=="Data Added"){
							Bundle args = new Bundle();
							args.putString("KEY", MediaStore.Audio.Playlists.Members.DATE_ADDED + " DESC");
							getLoaderManager().restartLoader(1,args, FragmentSongs.this);
							adapter = new SongsAdapterNew(getActivity(),songs);
						}
					}
				});
			}
		});
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hides the search field and brings back the bar it replaced, then dismisses the
				// soft keyboard tied to the search field's window.
				searchcontainer.setVisibility(View.GONE);
				showAllTime.setVisibility(View.VISIBLE);
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
					      Activity.INPUT_METHOD_SERVICE);
				  imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
			}
		});
		showAllTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Swaps the bar for the search field, the reverse of the close button.
				showAllTime.setVisibility(View.GONE);
				searchcontainer.setVisibility(View.VISIBLE);
				
			}
		});
		return myFragmentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Null args make loader 1 sort by title on this first load. The activity exists at this
		// point, so getListView is usable.
		getLoaderManager().initLoader(1,null,this);
		getListView().setTextFilterEnabled(true);
		// Created over songs before the load fills it; onLoadFinished installs it as the list
		// adapter.
		adapter = new SongsAdapterNew(getActivity(),songs);
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

	        @Override
	        public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
	                long arg3) {
	        	singleForAddingToPlaylist=arg2;
	                 	
	        	// The labels are matched against the selection below, and the icon array follows
	        	// the same order.
	        	String[] values={"Play","Add to playlist","Set as ringtone","Delete","Send"};
	        	dialogAdapter=new Dialog_adapter(getActivity(), values, new int[]{R.drawable.play_small_lighter,R.drawable.musicfolder_small,R.drawable.setasringtone_small,R.drawable.delete_small,R.drawable.share_small});
	
	    		CustomListDialog.Builder builder = new CustomListDialog.Builder(getActivity(), "Select", values); 
				builder.typeface(Typeface.DEFAULT);
				builder.titleAlignment(BaseDialog.Alignment.CENTER);
				builder.itemTextSize(20);
				CustomListDialog customListDialog = builder.build();
				customListDialog.getListView().setAdapter(dialogAdapter);
				customListDialog.getListView().setSelector(R.drawable.selector);
				customListDialog.show();
				customListDialog.setListClickListener(new CustomListDialog.ListClickListener() {
	        		
					@Override
					public void onListItemSelected(int position, String[] values, String selection) {
						if(selection=="Play"){
							Intent i = new Intent(getActivity(), AudioPlayer.class);
							i.putStringArrayListExtra("songsPath", songsRaw);
							i.putStringArrayListExtra("songsNames", songs);
							i.putStringArrayListExtra("songArtist", artistName);
							i.putStringArrayListExtra("songAlbum", albumName);
							// songIndex turns the pressed row into the index into the full lists
							// the player receives.
							i.putExtra("position",songIndex(arg2));
			       		 	startActivity(i);
							getActivity().overridePendingTransition(R.anim.activity_in,R.anim.activity_out);
						}
						if(selection=="Add to playlist"){
							// The playlist adapter starts without a cursor. initLoader(2) fills it
							// and playlistdata through onLoadFinished, and on later presses it
							// reuses the existing loader.
							mAdapterPlaylists = new PlaylistAdapter(getActivity(), null);
							getLoaderManager().initLoader(2,null,FragmentSongs.this);
							
			        		// These labels are never shown, because the list's adapter is replaced
			        		// by mAdapterPlaylists below.
			        		String[] items={"","","","",""};
			        		
			        		CustomListDialog.Builder builder = new CustomListDialog.Builder(getActivity(), "Playlists", items);
							builder.typeface(Typeface.DEFAULT);
							builder.itemColor(R.color.red_light);
							builder.itemTextSize(20);
							CustomListDialog customListDialog = builder.build();
							customListDialog.getListView().setAdapter(mAdapterPlaylists);
							customListDialog.getListView().setSelector(R.drawable.selector);
			        		customListDialog.show();
							customListDialog.setListClickListener(new CustomListDialog.ListClickListener() {
				        		
								@Override
								public void onListItemSelected(int position, String[] values,String selection) {
									ContentResolver resolver = getActivity().getContentResolver();
									// position selects the playlist id from playlistdata. The
									// song's id comes from the same songIndex mapping used by the
									// other actions.
									addToPlaylist(resolver,songId.get(songIndex(arg2)),playlistdata.get(position));   
				        	    	Toast.makeText(getActivity(),"Successfully added!",Toast.LENGTH_LONG).show();
								}
			        		});
						}
						if(selection=="Set as ringtone"){
							// The song's content: URI in the media store, from its id, is set as
							// the default ringtone.
							Uri myUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songId.get(songIndex(arg2)));
				    		RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE, myUri);
				    		Toast.makeText(getActivity(),"Successfully updated ringtone!",Toast.LENGTH_LONG).show();
						}
						if(selection=="Delete"){
							new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
			                .setTitleText("Are you sure?")
			                .setContentText("Delete this song")
			                .setConfirmText("Yes, delete it!")
			                .setCancelText("Cancel")
			                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			                    @Override
			                    public void onClick(SweetAlertDialog sDialog) {
			                        sDialog.dismissWithAnimation();
				                        // On confirmation the file is deleted. If that succeeds,
				                        // the entry at the same index is removed from all five
				                        // parallel lists so they stay aligned, the pressed row
				                        // from temp, the adapter is told, and the list is redrawn.
				                        File file = new File(songsRaw.get(songIndex(arg2)));
									    boolean deleted = file.delete();
									    if (deleted == true) {
									         Toast.makeText(getActivity(),"File was successfully deleted",Toast.LENGTH_LONG).show();
									         int o=songIndex(arg2);
									         // The scan runs before the removals because it needs
									         // the path still stored at index o.
									         scanMedia(songsRaw.get(o));
									         songsRaw.remove(o);
									         songs.remove(o);
									         songId.remove(o);
									         artistName.remove(o);
									         albumName.remove(o);
									         temp.remove(arg2);
									         adapter.notifyDataSetChanged();
									         getListView().invalidateViews();
									         // If something is playing, a "next" broadcast asks
									         // the player to advance.
									         if(MusicPlayerService.isPlaying()){
									        	 Intent send=new Intent("next");
									        	 getActivity().sendBroadcast(send);
									         }
									    } else {
									           Toast.makeText(getActivity(),"There was an error deleting this file",Toast.LENGTH_LONG).show();
									    }
			                    }
			                }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
		                        @Override
		                        public void onClick(SweetAlertDialog sweetAlertDialog) {
		                            sweetAlertDialog.dismissWithAnimation();
		                        }
		                    }).show();
												    
						}
						if(selection=="Send"){
							Intent share = new Intent(android.content.Intent.ACTION_SEND);
				    		share.setType("audio/*");
				    		// A file URI is built by prefixing the stored absolute path.
				    		share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + songsRaw.get(songIndex(arg2))));
				    		startActivity(Intent.createChooser(share, "Share Sound File"));
						}
					}
				});
	        	// Returning true consumes the long press, so onListItemClick does not also run.
	        	return true;
	        }

	    });
	}
	
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		CursorLoader cursorLoader = null;
		String select = null;
		// Id 1 queries songs and id 2 queries playlists; any other id gets no loader.
		switch (id)
		{
		case 1:
			// args is null only for the initLoader call in onActivityCreated; a restart from the
			// sort dialog always supplies "KEY".
			if(args!=null){
				cursorLoader=new CursorLoader(getActivity(),
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						SONG_SUMMARY_PROJECTION,
						null,
						null,
						args.getString("KEY"));
			}else{
				cursorLoader=new CursorLoader(getActivity(),
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						SONG_SUMMARY_PROJECTION,
						null,
						null,
						android.provider.MediaStore.Audio.Media.TITLE);
			}
			break;
		case 2:
			cursorLoader = new CursorLoader(
					getActivity(),
					Audio.Playlists.EXTERNAL_CONTENT_URI,
					PLAYLIST_SUMMARY_PROJECTION,
					select,
					null,
					Audio.Playlists.NAME);
			break;
		default:
			cursorLoader=null;
			break;
			}
		return cursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// Dispatches on the loader id because both loaders report through this one callback.
		switch (loader.getId()){
		case 1:
			// All six lists are cleared before refilling, so a reload after sorting replaces the
			// entries rather than appending to them.
			songs.clear();
			songsRaw.clear();
	        artistName.clear();
	        albumName.clear();
	        songId.clear();
	        temp.clear();
			// moveToFirst returns false on an empty cursor, which leaves every list empty.
			if(cursor.moveToFirst()){
	            do{
	                // add new item, skipping wav files
	            	String path=cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
	                
	                // In a do-while, continue jumps to the while test, so moveToNext still
	                // advances. A skipped row enters none of the lists, which keeps them aligned.
	                // The check is case-sensitive: "a.wav" is skipped but "A.WAV" is kept.
	                if(path.endsWith("wav")) continue;

	                songs.add(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)));
	                songsRaw.add(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
	                artistName.add(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
	                albumName.add(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM)));
	                songId.add(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID)));
	                temp.add(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)));
	            }while(cursor.moveToNext());
	        }
	        // Installs whichever adapter was last assigned, either in onActivityCreated, a sort
	        // branch or the search watcher.
	        setListAdapter(adapter);
			break;
		case 2:
			// The cursor goes to the adapter for display, and playlistdata is rebuilt from the
			// same cursor so its index matches each row.
			mAdapterPlaylists.swapCursor(cursor);
			playlistdata.clear();
			if(cursor.moveToFirst()){
	            do{
	                // add new item
	                            
	                playlistdata.add(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.Members._ID)));
	            }while(cursor.moveToNext());
	        }
			break;
		}// switch
		
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Only loader 2's cursor is held by an adapter; loader 1's data was already copied into
		// lists.
		switch (loader.getId())
		{
			case 2:
				mAdapterPlaylists.swapCursor(null);
				break;
		}
		
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
			      Activity.INPUT_METHOD_SERVICE);
		  
		  // Hides the keyboard so it does not cover the player bar shown next.
		  imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
		// Passes the full lists plus the tapped row's index, mapped through songIndex, then
		// broadcasts "showBar".
		MusicPlayerService.passForInitialLoad(songs,songsRaw,artistName,albumName,songIndex(position));
		Intent i=new Intent("showBar");
		getActivity().sendBroadcast(i);
	}

	/**
	 * The index in songs of the song shown at the row. temp keeps the order of songs, and a title
	 * either matches the search or not, so the row's title is the same occurrence of that title in
	 * songs as in temp.
	 */
	int songIndex(int row) {
		int index = -1;
		for (int i = 0; i <= row; i++) {
			if (temp.get(i).equals(temp.get(row))) {
				index = songs.subList(index + 1, songs.size()).indexOf(temp.get(row)) + index + 1;
			}
		}
		return index;
	}
	
	/**
	 * audioId is the song's audio id and playlistId the playlist id. A count(*) query on the
	 * playlist's members URI gives the current member count, then one row is inserted with
	 * AUDIO_ID and PLAY_ORDER set to the next slot. For example, 3 members give play order 4. A
	 * non-numeric id makes Integer.valueOf throw NumberFormatException.
	 */
	public static void addToPlaylist(ContentResolver resolver, String audioId, String playlistId) {
	    String[] cols = new String[] {
	        "count(*)"
	    };
	    Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external",Integer.valueOf(playlistId));
	    Cursor cur = resolver.query(uri, cols, null, null, null);
	    cur.moveToFirst();
	    final int base = cur.getInt(0);
	    cur.close();
	    ContentValues values = new ContentValues();
	    values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, Integer.valueOf(base + 1));
	    values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, Integer.valueOf(audioId));
	    resolver.insert(uri, values);
	}

	        /**
	         * Broadcasts a media-scanner request for the file's Uri so the media store can update
	         * its entry after the file is deleted.
	         */
	        private void scanMedia(String path) {

	        File file = new File(path);

	        Uri uri = Uri.fromFile(file);

	        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);

	        getActivity().sendBroadcast(scanFileIntent);

	        }        
	        @Override
	        public void onCreateOptionsMenu(Menu menu,MenuInflater inflater) {     
	  
	        // Adds this fragment's items, including the one that toggles search, to the activity's
	        // menu.
	        inflater.inflate(R.menu.songs,menu);
	        super.onCreateOptionsMenu(menu,inflater);
	        }
	        
	        @Override
	        public boolean onOptionsItemSelected(MenuItem item) {
	            switch (item.getItemId()) {

	                    case R.id.options:
	                        // Toggles the search bar and animates it in either direction, keeping
	                        // isShowing in step with its visibility.
	                        if(isShowing)
	                        {
	                        	
	                        	YoYo.with(Techniques.FadeInUp).duration(400).playOn(myFragmentView.findViewById(R.id.search));
	                        	searchlayout.setVisibility(View.GONE);
	                            isShowing=false;
	                        }
	                        else
	                        {
	                        	searchlayout.setVisibility(View.VISIBLE);
	                            YoYo.with(Techniques.FadeInDown).duration(400).playOn(myFragmentView.findViewById(R.id.search));
	                            isShowing=true;
	                        }
	                        break;
	                            
	                    
	            }
	            // Returns false for every item, including the one handled above.
	            return false;
	        }

}
