package com.ixmevo.yourmusic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.ixmevo.yourmusic.musicplayer.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import host.MediaProvider;
import uk.me.lewisdeane.ldialogs.CustomListDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A device with a small library on its external storage: Alpha/1.mp3 ("Hello", Anna, Alpha Album,
 * 4 s), Alpha/2.mp3 ("LOVE", Anna, Alpha Album, 6 s) with Alpha/cover.png beside them, Beta/3.mp3
 * ("Blue", Ben, Beta Album, 3 s) and the untagged Beta/noise.wav (<unknown>, album Beta), added to
 * the library in that order.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
	File root;
	MediaProvider provider;

	@Before
	public void setUpDevice() throws Exception {
		// A new process: the app's static state as the class loader leaves it.
		MusicPlayerService.songNamesAll = null;
		MusicPlayerService.songPathsAll = null;
		MusicPlayerService.ArtistNames = null;
		MusicPlayerService.AlbumNames = null;
		MusicPlayerService.position2 = 0;
		MusicPlayerService.repeat = false;
		MusicPlayerService.isPaused = false;
		MusicPlayerService.reset();
		AudioPlayer.EndOfSong = false;
		AudioPlayer.isPaused = true;
		root = Environment.getExternalStorageDirectory();
		song("Alpha/1.mp3", "Hello", "Anna", "Alpha Album", 4, 1);
		song("Alpha/2.mp3", "LOVE", "Anna", "Alpha Album", 6, 2);
		song("Beta/3.mp3", "Blue", "Ben", "Beta Album", 3, 3);
		write("Beta/noise.wav", "RIFF\0\0\0\0WAVE".getBytes(StandardCharsets.ISO_8859_1), 4);
		write("Alpha/cover.png", new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 0, 0, 13, 'I', 'H',
				'D', 'R', 0, 0, 0, 1, 0, 0, 0, 1, 8, 2, 0, 0, 0, (byte) 0x90, 0x77, 0x53, (byte) 0xde, 0, 0, 0, 12, 'I',
				'D', 'A', 'T', 8, (byte) 0xd7, 99, (byte) 0xf8, (byte) 0xcf, (byte) 0xc0, 0, 0, 3, 1, 1, 0, 0x18,
				(byte) 0xdd, (byte) 0x8d, (byte) 0xb0, 0, 0, 0, 0, 'I', 'E', 'N', 'D', (byte) 0xae, 0x42, 0x60,
				(byte) 0x82 }, 5);
		provider = Device.scanStorage();
	}

	/**
	 * An MPEG-1 Layer III file at 32 kbit/s (4000 bytes a second) with an ID3v1 tag.
	 */
	void song(String path, String title, String artist, String album, int seconds, int added) throws IOException {
		byte[] data = new byte[seconds * 4000 + 128];
		data[0] = (byte) 0xFF;
		data[1] = (byte) 0xFB;
		data[2] = 0x10;
		byte[] tag = String.format("TAG%-30s%-30s%-30s", title, artist, album).getBytes(StandardCharsets.ISO_8859_1);
		System.arraycopy(tag, 0, data, seconds * 4000, tag.length);
		write(path, data, added);
	}

	void write(String path, byte[] data, int added) throws IOException {
		File file = new File(root, path);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
		file.setLastModified(added * 1000000L);
	}

	/**
	 * Main_activity once the Songs tab has loaded.
	 */
	Main_activity launch() throws Exception {
		final Main_activity main = Device.launch();
		Device.until(() -> songs(main).getCount() > 0);
		return main;
	}

	/**
	 * Taps the tab with that index.
	 */
	static void tab(Main_activity main, int index) {
		((LinearLayout) ((PagerSlidingTabStrip) main.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(index).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The tab's fragment, once its page has been made.
	 */
	static <T extends Fragment> T fragment(Main_activity main, Class<T> type) {
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(fragment)) {
				return type.cast(fragment);
			}
		}
		throw new AssertionError(type.getSimpleName() + " not made");
	}

	static ListView songs(Main_activity main) {
		return fragment(main, FragmentSongs.class).getListView();
	}

	static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static List<String> rows(AbsListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			rows.add(String.valueOf(list.getAdapter().getItem(i)));
		}
		return rows;
	}

	static void tap(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
	}

	static void press(ListView list, int position) {
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position,
				list.getAdapter().getItemId(position));
	}

	/**
	 * Chooses the row of the dialog on top that shows the label, as a tap on it.
	 */
	static void choose(String label) {
		ListView list = ((CustomListDialog) ShadowDialog.getLatestDialog()).getListView();
		int position = rows(list).indexOf(label);
		list.performItemClick(null, position, position);
	}

	/**
	 * The screen that the activity started, created as the system would.
	 */
	static <T extends Activity> T opened(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * A new playlist's id.
	 */
	long playlist(String name) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Playlists.NAME, name);
		return ContentUris.parseId(provider.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values));
	}

	/**
	 * The titles of a playlist's members, in play order.
	 */
	List<String> members(long playlist) {
		Cursor c = provider.query(MediaStore.Audio.Playlists.Members.getContentUri("external", playlist),
				new String[] { MediaStore.Audio.Playlists.Members.TITLE }, null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER);
		List<String> titles = new ArrayList<String>();
		while (c.moveToNext()) {
			titles.add(c.getString(0));
		}
		c.close();
		return titles;
	}

	/**
	 * The one notification that the app shows.
	 */
	static Notification notification() {
		List<Notification> all = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, all.size());
		return all.get(0);
	}

	static List<String> list(String... values) {
		return Arrays.asList(values);
	}
}
