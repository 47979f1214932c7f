/*
 * Lets the user check songs of the library and adds them to the playlist named by the PLAYLIST_ID
 * extra. onCreate fills two parallel lists, titles and audio ids, from every non-wav song sorted by
 * title. The add action hands each checked song's id to FragmentSongs.addToPlaylist, then returns
 * result code 1, on which Edit_playlist_songs closes too.
 */
package com.ixmevo.yourmusic;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.ixmevo.yourmusic.musicplayer.R;

import java.util.ArrayList;

public class Activity_select_songs extends ActionBarActivity {

	Toolbar toolbar;
	ListView LV;
	String playlist_id;
	/**
	 * Parallel to songId: index i of both lists is the same song, and the list's row positions
	 * index both, so the two lists must only grow together.
	 */
	ArrayList<String> songs = new ArrayList<String>();
	ArrayList<String> songId = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listed_playlist_songs);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.left);
		setSupportActionBar(toolbar);
		LV = (ListView) findViewById(R.id.listed_playlist_songs_LV);
		playlist_id = getIntent().getStringExtra("PLAYLIST_ID");
		// DATA is read only to filter by file path; just TITLE and _ID are kept.
		String[] projection = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA };
		Cursor c = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null,
				MediaStore.Audio.Media.TITLE);
		// An empty library leaves both lists empty and the list without rows.
		if (c.moveToFirst()) {
			do {
				// The test is case-sensitive on the path's end, so Beta/noise.wav is skipped while
				// a path ending in "WAV" would stay in.
				if (!c.getString(c.getColumnIndex(MediaStore.Audio.Media.DATA)).endsWith("wav")) {
					songs.add(c.getString(c.getColumnIndex(MediaStore.Audio.Media.TITLE)));
					songId.add(c.getString(c.getColumnIndex(MediaStore.Audio.Media._ID)));
				}
			} while (c.moveToNext());
		}
		c.close();
		// Multiple choice lets each row keep its own checked state, which getCheckedItemPositions
		// reports in onOptionsItemSelected.
		LV.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		LV.setAdapter(new ArrayAdapter<String>(this, R.layout.checkedlayout, songs));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.select_songs, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
				return true;
			case R.id.addItem:
				// The array can also hold positions that were unchecked again, stored with false,
				// so valueAt is tested before a key is used. Its keys are row positions, which
				// index songId directly.
				SparseBooleanArray checked = LV.getCheckedItemPositions();
				for (int i = 0; i < checked.size(); i++) {
					if (checked.valueAt(i)) {
						// Checked songs are added in row order. For example, with only row 1
						// ("Hello") checked in the title-sorted list Blue, Hello, LOVE, one call
						// adds Hello's id.
						FragmentSongs.addToPlaylist(getContentResolver(), songId.get(checked.keyAt(i)), playlist_id);
					}
				}
				Toast.makeText(getApplicationContext(), "Successfully added!", Toast.LENGTH_LONG).show();
				// Set before finish so that the starting activity receives code 1 in its result
				// callback.
				setResult(1);
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
