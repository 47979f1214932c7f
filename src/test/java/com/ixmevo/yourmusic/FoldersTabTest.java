/*
 * Drives the Folders tab (index 4) of a launched Main_activity against the AppCase library and a
 * few extra files. It checks which folders are listed, that a tap on a folder shows that folder's
 * songs, that a song inserted while a folder is shown appears in it, what a tap on a song starts,
 * and that the back key climbs out of a folder and then finishes the activity.
 */
package com.ixmevo.yourmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.ListView;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FoldersTabTest extends AppCase {

	/**
	 * The tab's folder order is not asserted, so rows are compared after sorting a copy.
	 */
	static List<String> sorted(List<String> rows) {
		List<String> sorted = new ArrayList<String>(rows);
		Collections.sort(sorted);
		return sorted;
	}

	/**
	 * The back key, with the focus on the tab's view as its onCreateView asks.
	 */
	static void back(Main_activity main) {
		fragment(main, FragmentFolders.class).getView().requestFocus();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void foldersHoldingMp3FilesOpenToTheirSongsAndBackClimbs() throws Exception {
		// These files are written after setUp scanned the storage, so they exist on disk but not
		// in the provider. The folder list follows the files: Docs holds no mp3, Nested's mp3 sits
		// one level down, and Caps counts despite the upper-case extension. Song rows come from
		// the provider, so Caps and Duo open empty.
		write("Docs/notes.txt", new byte[1], 6);
		write("Nested/Inner/deep.mp3", new byte[1], 6);
		write("Caps/LOUD.MP3", new byte[1], 6);
		write("Duo/duo.mp3", new byte[1], 6);
		Map<String, List<String>> songsOf = new HashMap<String, List<String>>();
		songsOf.put("Alpha", list("Hello", "LOVE"));
		songsOf.put("Beta", list("Blue"));
		songsOf.put("Caps", list());
		songsOf.put("Duo", list());
		Main_activity main = launch();
		tab(main, 4);
		final ListView folders = fragment(main, FragmentFolders.class).getListView();
		assertEquals(list("Alpha", "Beta", "Caps", "Duo"), sorted(rows(folders)));

		// The last row's folder, whichever it is, holds fewer entries than the row's index.
		final List<String> last = songsOf.get(rows(folders).get(3));
		tap(folders, 3);
		// Songs load on a background thread, so the main looper is run until the rows match.
		Device.until(() -> rows(folders).equals(last));
		back(main);
		// Back from inside a folder restores the same four folders.
		assertEquals(list("Alpha", "Beta", "Caps", "Duo"), sorted(rows(folders)));

		tap(folders, rows(folders).indexOf("Beta"));
		Device.until(() -> rows(folders).equals(list("Blue")));
		// A song saved into the folder while it is shown.
		ContentValues added = new ContentValues();
		added.put(MediaStore.Audio.Media.DATA, new File(root, "Beta/4.mp3").getPath());
		added.put(MediaStore.Audio.Media.TITLE, "Four");
		added.put(MediaStore.Audio.Media.DISPLAY_NAME, "4.mp3");
		// Only the provider gets the new row, with no file written and no tap made; the shown list
		// has to update by itself.
		provider.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, added);
		Device.until(() -> rows(folders).equals(list("Blue", "Four")));
		tap(folders, 0);
		// The songsNames extra holds the whole folder's list, not just the tapped song.
		assertEquals(list("Blue", "Four"), opened(main, AudioPlayer.class).getIntent().getStringArrayListExtra("songsNames"));
		back(main);
		tap(folders, rows(folders).indexOf("Alpha"));
		Device.until(() -> rows(folders).equals(list("Hello", "LOVE")));
		tap(folders, 1);
		assertEquals(1, opened(main, AudioPlayer.class).getIntent().getIntExtra("position", -1));

		// The first back leaves Alpha; the second, at the top level, finishes Main_activity.
		back(main);
		back(main);
		assertTrue(main.isFinishing());
	}
}
