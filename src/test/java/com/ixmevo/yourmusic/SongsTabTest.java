/*
 * Tests the Songs tab of Main_activity against the scanned library: its default listing, the
 * search filter, the sort dialog, a tap that plays, and the long-press actions Play, Add to
 * playlist, Set as ringtone, Delete and Send. The library lists Blue, Hello and LOVE by title,
 * with Hello at Alpha/1.mp3 and LOVE at Alpha/2.mp3. Each test launches the activity afresh, and
 * actions that change files or playlists are checked both on disk or in the provider and in the
 * list.
 */
package com.ixmevo.yourmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmevo.yourmusic.musicplayer.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.File;

public class SongsTabTest extends AppCase {

	@Test
	public void listsEverySongButTheWavByTitle() throws Exception {
		// The default order is by title: Blue, Hello, LOVE.
		assertEquals(list("Blue", "Hello", "LOVE"), rows(songs(launch())));
	}

	@Test
	public void searchFiltersTitlesIgnoringCaseAndATapActsOnTheFilteredSong() throws Exception {
		Main_activity main = launch();
		tab(main, 1);
		shadowOf(main).clickMenuItem(R.id.options);
		assertEquals(View.VISIBLE, main.findViewById(R.id.search).getVisibility());
		EditText search = (EditText) main.findViewById(R.id.searchView);
		// The options item shows the search field. The filter matches anywhere in a title and
		// ignores case, so "lo" keeps Hello and LOVE.
		search.setText("lo");
		ListView songs = songs(main);
		assertEquals(list("Hello", "LOVE"), rows(songs));
		// Row 1 of the filtered list is LOVE, not Hello, so the tap must act on the filtered row
		// rather than the index in the full list.
		tap(songs, 1);
		Device.until(() -> MusicPlayerService.isPlaying());
		assertEquals("LOVE", text(main.findViewById(R.id.trtere), R.id.songname));
		search.setText("xyz");
		assertEquals(list(), rows(songs(main)));
	}

	@Test
	public void sortReloadsTheListInTheChosenOrder() throws Exception {
		final Main_activity main = launch();
		// Each entry is a dialog label followed by the three titles it must give. Duration appears
		// a second time to show that a later choice replaces the earlier order, and the last entry
		// brings back the title order.
		String[][] orders = { { "Duration", "LOVE", "Hello", "Blue" }, { "Artist", "Blue", "Hello", "LOVE" },
				{ "Data Added", "Blue", "LOVE", "Hello" }, { "Album", "Blue", "Hello", "LOVE" },
				{ "Duration", "LOVE", "Hello", "Blue" }, { "Song title", "Blue", "Hello", "LOVE" } };
		for (final String[] order : orders) {
			main.findViewById(R.id.sortTV).performClick();
			choose(order[0]);
			// The list reloads after a choice, so the test waits; subList(1, 4) drops the label
			// and keeps the expected titles.
			Device.until(() -> rows(songs(main)).equals(list(order).subList(1, 4)));
		}
	}

	@Test
	public void aTapPlaysTheSongShowsTheBarAndPostsTheNotification() throws Exception {
		Main_activity main = launch();
		tap(songs(main), 1);
		Device.until(() -> MusicPlayerService.isPlaying());
		assertEquals(View.VISIBLE, main.findViewById(R.id.trtere).getVisibility());
		assertEquals("Hello", text(main.findViewById(R.id.trtere), R.id.songname));
		// position2 indexes songPathsAll, so the service's current path must be the tapped Hello
		// file.
		assertEquals(new File(root, "Alpha/1.mp3").getPath(), MusicPlayerService.songPathsAll.get(MusicPlayerService.position2));
		Notification notification = notification();
		assertEquals("Hello", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Anna", notification.extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void pressPlayOpensThePlayerOnThatSongWithTheWholeList() throws Exception {
		Main_activity main = launch();
		press(songs(main), 2);
		choose("Play");
		AudioPlayer player = opened(main, AudioPlayer.class);
		assertEquals("LOVE", text(player.getWindow().getDecorView(), R.id.song_pager_item_name));
		assertEquals("3", text(player.getWindow().getDecorView(), R.id.song_totals));
	}

	@Test
	public void pressAddToPlaylistAddsTheSongToTheChosenPlaylist() throws Exception {
		// The playlist exists before launch, so the add dialog lists it as its only entry.
		long playlist = playlist("Favourites");
		Main_activity main = launch();
		press(songs(main), 0);
		choose("Add to playlist");
		final ListView dialog = ((uk.me.lewisdeane.ldialogs.CustomListDialog) ShadowDialog.getLatestDialog()).getListView();
		// The dialog's list fills after the dialog appears, so the test waits for its single row
		// before reading and clicking it.
		Device.until(() -> dialog.getAdapter().getCount() == 1);
		assertEquals("Favourites", ((TextView) dialog.getAdapter().getView(0, null, dialog).findViewById(R.id.songTextView)).getText());
		dialog.performItemClick(null, 0, 0);
		assertEquals("Successfully added!", ShadowToast.getTextOfLatestToast());
		assertEquals(list("Blue"), members(playlist));
		// Hello's audio id is lower than Blue's; it still plays after it.
		press(songs(main), 1);
		choose("Add to playlist");
		LibraryScreensTest.chooseFirstPlaylist();
		assertEquals(list("Blue", "Hello"), members(playlist));
	}

	@Test
	public void pressSetAsRingtoneMakesTheSongTheDefaultRingtone() throws Exception {
		Main_activity main = launch();
		press(songs(main), 0);
		choose("Set as ringtone");
		// The ringtone setting must be the media URI of the pressed song's audio row, id 3 for
		// Blue.
		assertEquals(Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "3").toString(), Settings.System.getString(main.getContentResolver(), Settings.System.RINGTONE));
		assertEquals("Successfully updated ringtone!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pressDeleteAsksFirstAndDeletesOnlyOnYes() throws Exception {
		Main_activity main = launch();
		press(songs(main), 1);
		choose("Delete");
		SweetAlertDialog confirm = (SweetAlertDialog) ShadowDialog.getLatestDialog();
		// Cancel must leave the file in place; only the confirm button deletes.
		confirm.findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
		assertTrue(new File(root, "Alpha/1.mp3").exists());

		press(songs(main), 1);
		choose("Delete");
		((SweetAlertDialog) ShadowDialog.getLatestDialog()).findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		assertFalse(new File(root, "Alpha/1.mp3").exists());
		assertEquals("File was successfully deleted", ShadowToast.getTextOfLatestToast());
		assertEquals(list("Blue", "LOVE"), rows(songs(main)));

		// Removing LOVE's file outside the app makes the next delete fail, so the error toast
		// appears and the list keeps both rows.
		new File(root, "Alpha/2.mp3").delete();
		press(songs(main), 1);
		choose("Delete");
		((SweetAlertDialog) ShadowDialog.getLatestDialog()).findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		assertEquals("There was an error deleting this file", ShadowToast.getTextOfLatestToast());
		assertEquals(list("Blue", "LOVE"), rows(songs(main)));
	}

	@Test
	public void theActionsTakeThePressedSongWhereTitlesRepeat() throws Exception {
		// A second song titled Hello in another folder gives two rows with the same title, at 1
		// and 2, so an action that looked a song up by title could reach the wrong file.
		song("Gamma/4.mp3", "Hello", "Cara", "Gamma Album", 5, 6);
		provider.scan(new File(root, "Gamma"));
		Main_activity main = launch();
		assertEquals(list("Blue", "Hello", "Hello", "LOVE"), rows(songs(main)));
		press(songs(main), 2);
		choose("Play");
		Intent play = opened(main, AudioPlayer.class).getIntent();
		// Play passes the pressed index and the full path list, so the path at 2 is the pressed
		// file and the path at 1 is the other Hello.
		assertEquals(2, play.getIntExtra("position", -1));
		File pressed = new File(play.getStringArrayListExtra("songsPath").get(2));
		File other = new File(play.getStringArrayListExtra("songsPath").get(1));

		press(songs(main), 2);
		choose("Delete");
		((SweetAlertDialog) ShadowDialog.getLatestDialog()).findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		// Deleting the same row must remove only the pressed file.
		assertFalse(pressed.exists());
		assertTrue(other.exists());
	}

	@Test
	public void pressSendOffersTheSongToOtherApps() throws Exception {
		Main_activity main = launch();
		press(songs(main), 2);
		choose("Send");
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the SEND intent as its EXTRA_INTENT, whose audio stream must point
		// at LOVE's file, Alpha/2.mp3.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("audio/*", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(new File(root, "Alpha/2.mp3"), new File(stream.getPath()));
	}
}
