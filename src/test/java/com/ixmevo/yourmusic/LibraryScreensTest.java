/*
 * Drives the Albums, Artists and Playlists tabs of a launched Main_activity, and the screens they
 * open, against AppCase's library of three mp3 songs and one untagged wav. Playlists and their
 * members are put straight into the provider before launch, so the loaders find them on their
 * first load. Each opened screen is built from the intent its caller started, through
 * AppCase.opened. Results are read back from the provider, the files, toasts, the started intents
 * and MusicPlayerService's static fields.
 */
package com.ixmevo.yourmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmevo.yourmusic.musicplayer.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import uk.me.lewisdeane.ldialogs.CustomListDialog;

import java.io.File;
import java.util.List;

public class LibraryScreensTest extends AppCase {

	/**
	 * PLAY_ORDER is the current member count plus one, so members are appended in call order: the
	 * first call gets 1, the second 2. Audio ids here follow the scan order, 1 Hello, 2 LOVE, 3
	 * Blue, as the ringtone checks bear out.
	 */
	void addMember(long playlist, long audioId) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, audioId);
		values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, members(playlist).size() + 1);
		provider.insert(MediaStore.Audio.Playlists.Members.getContentUri("external", playlist), values);
	}

	/**
	 * Builds a fresh row view for the position and reads the width of the bitmap shown in its
	 * album_photo.
	 */
	static int coverWidth(GridView grid, int position) {
		ImageView cover = (ImageView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.album_photo);
		return ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth();
	}

	/**
	 * Chooses the first playlist in the Playlists dialog once it has loaded.
	 */
	static void chooseFirstPlaylist() throws Exception {
		final ListView dialog = ((CustomListDialog) ShadowDialog.getLatestDialog()).getListView();
		// The dialog's playlist list loads in the background, so the looper is run until it has a
		// row.
		Device.until(() -> dialog.getAdapter().getCount() > 0);
		dialog.performItemClick(null, 0, 0);
	}

	/**
	 * Makes the playlist Alpha once the Playlists dialog has loaded, so that its loader delivers
	 * again, and adds the row's song to it, the first of the given number of playlists.
	 */
	List<String> addToANewPlaylist(ListView songs, int row, final int playlists) throws Exception {
		long alpha = playlist("Alpha");
		press(songs, row);
		choose("Add to playlist");
		final ListView dialog = ((CustomListDialog) ShadowDialog.getLatestDialog()).getListView();
		// Waiting for the count that includes Alpha ensures that row 0 is taken from the reloaded
		// list. The members of Alpha returned afterwards show which playlist row 0 was.
		Device.until(() -> dialog.getAdapter().getCount() == playlists);
		dialog.performItemClick(null, 0, 0);
		return members(alpha);
	}

	static GridView albums(Main_activity main) throws Exception {
		// Tab 3 is Albums; its grid gets an adapter only after the loader delivers.
		tab(main, 3);
		final GridView grid = (GridView) fragment(main, FragmentAlbums.class).getView().findViewById(R.id.mgridview);
		Device.until(() -> grid.getAdapter() != null);
		return grid;
	}

	/**
	 * The Playlists tab's list once it shows both playlists, Chill then Road.
	 */
	static ListView playlists(Main_activity main) throws Exception {
		tab(main, 2);
		final ListView playlists = fragment(main, FragmentPlaylists.class).getListView();
		// The tab's loader sorts by name, so Chill is row 0 and Road is row 1.
		Device.until(() -> playlists.getCount() == 2);
		return playlists;
	}

	@Test
	public void theAlbumsTabShowsCoversAndOpensEachAlbumsScreen() throws Exception {
		Main_activity main = launch();
		GridView grid = albums(main);
		// "Beta" is the wav's album, named after its folder. Albums include it even though song
		// lists skip wav files, and it sorts before "Beta Album".
		assertEquals(list("Alpha Album", "Beta", "Beta Album"), rows(grid));
		// Alpha Album's folder holds cover.png and Beta Album's holds no image, and the two covers
		// come out at different widths.
		assertEquals(200, coverWidth(grid, 0));
		assertEquals(120, coverWidth(grid, 2));

		// A null view is passed because the grid's click handler only needs the position.
		grid.performItemClick(null, 0, 0);
		Listed_album_songs album = opened(main, Listed_album_songs.class);
		assertEquals("Alpha Album", album.getSupportActionBar().getTitle());
		assertEquals("Anna", text(album.findViewById(android.R.id.content), R.id.artistname));
		// The count text is singular for one song, as the second album shows.
		assertEquals("2 songs", text(album.findViewById(android.R.id.content), R.id.numberofsongs));
		assertEquals(list("Hello", "LOVE"), rows((ListView) album.findViewById(R.id.listed_album_songs_LV)));

		grid.performItemClick(null, 2, 2);
		album = opened(main, Listed_album_songs.class);
		assertEquals("1 song", text(album.findViewById(android.R.id.content), R.id.numberofsongs));
		assertEquals(list("Blue"), rows((ListView) album.findViewById(R.id.listed_album_songs_LV)));
	}

	@Test
	public void theAlbumScreenPlaysAndActsOnThePressedSong() throws Exception {
		long playlist = playlist("Road");
		Main_activity main = launch();
		albums(main).performItemClick(null, 0, 0);
		Listed_album_songs album = opened(main, Listed_album_songs.class);
		ListView songs = (ListView) album.findViewById(R.id.listed_album_songs_LV);

		// A tap on row 1 passes position 1, while a long press opens the action dialog instead.
		tap(songs, 1);
		assertEquals(1, opened(album, AudioPlayer.class).getIntent().getIntExtra("position", -1));
		press(songs, 1);
		choose("Play");
		assertEquals("LOVE", opened(album, AudioPlayer.class).getIntent().getStringArrayListExtra("songsNames").get(1));
		press(songs, 1);
		choose("Add to playlist");
		// Road is the only playlist at this point, so the first row is Road.
		chooseFirstPlaylist();
		assertEquals(list("LOVE"), members(playlist));
		// With Road and the new Alpha, the dialog waits for 2 rows, and Hello, from row 0, goes to
		// Alpha.
		assertEquals(list("Hello"), addToANewPlaylist(songs, 0, 2));
		press(songs, 1);
		choose("Set as ringtone");
		// The ringtone is stored as LOVE's content URI, the media URI plus its id 2.
		assertEquals(Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "2").toString(), Settings.System.getString(album.getContentResolver(), Settings.System.RINGTONE));
		press(songs, 1);
		choose("Send");
		// Send starts a chooser, so the send intent itself is the chooser's EXTRA_INTENT, and its
		// stream URI's path is the song file.
		Intent send = shadowOf(album).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(new File(root, "Alpha/2.mp3"), new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()));
		press(songs, 0);
		choose("Delete");
		// Delete removes the file from storage and the row from the shown list, leaving LOVE.
		assertFalse(new File(root, "Alpha/1.mp3").exists());
		assertEquals("File was successfully deleted", ShadowToast.getTextOfLatestToast());
		assertEquals(list("LOVE"), rows(songs));
	}

	@Test
	public void theArtistsTabOpensTheArtistsTracksAlbumsAndAllTheirSongs() throws Exception {
		Main_activity main = launch();
		final ListView artists = fragment(main, FragmentArtists.class).getListView();
		Device.until(() -> artists.getAdapter() != null);
		// The untagged wav's "<unknown>" artist is listed too, sorted before Anna and Ben.
		assertEquals(list("<unknown>", "Anna", "Ben"), rows(artists));
		tap(artists, 1);
		Listed_artist_albums artist = opened(main, Listed_artist_albums.class);
		assertEquals("Anna", artist.getSupportActionBar().getTitle());
		ListView albums = (ListView) artist.findViewById(R.id.listed_album_songs_LV);
		assertEquals(list("Alpha Album"), rows(albums));

		tap(albums, 0);
		Listed_album_songs album = opened(artist, Listed_album_songs.class);
		assertEquals("Alpha Album", album.getSupportActionBar().getTitle());
		assertEquals("Anna", text(album.findViewById(android.R.id.content), R.id.artistname));

		// The all-songs button sets MusicPlayerService's static list and position directly and
		// starts playback from the first song, besides opening the player.
		artist.findViewById(R.id.allsongs).performClick();
		AudioPlayer player = opened(artist, AudioPlayer.class);
		assertEquals(list("Hello", "LOVE"), MusicPlayerService.songNamesAll);
		assertEquals(0, MusicPlayerService.position2);
		assertTrue(MusicPlayerService.isPlaying());
		assertEquals("Hello", text(player.findViewById(android.R.id.content), R.id.song_pager_item_name));
	}

	@Test
	public void thePlaylistsTabOpensAPlaylistsSongsOnATapAndItsEditorOnALongPress() throws Exception {
		long road = playlist("Road");
		playlist("Chill");
		addMember(road, 3);
		addMember(road, 2);
		Main_activity main = launch();
		ListView playlists = playlists(main);
		// The adapter's items are cursor rows, not names, so the name is read from the built row,
		// which is the TextView itself.
		assertEquals("Chill", ((TextView) playlists.getAdapter().getView(0, null, playlists)).getText());

		tap(playlists, 1);
		Playlist_songs songs = opened(main, Playlist_songs.class);
		ListView members = (ListView) songs.findViewById(R.id.listed_playlist_songs_LV);
		// Members are listed in play order: Blue (id 3) was added first, then LOVE (id 2).
		assertEquals(list("Blue", "LOVE"), rows(members));
		tap(members, 1);
		assertEquals(1, opened(songs, AudioPlayer.class).getIntent().getIntExtra("position", -1));

		press(playlists, 1);
		// The playlist's _id reaches the editor as a String.
		assertEquals(String.valueOf(road), opened(main, Edit_playlist_songs.class).getIntent().getStringExtra("PLAYLIST_ID"));
	}

	@Test
	public void thePlaylistScreenActsOnThePressedMember() throws Exception {
		long road = playlist("Road");
		long chill = playlist("Chill");
		addMember(road, 3);
		addMember(road, 2);
		Main_activity main = launch();
		tap(playlists(main), 1);
		Playlist_songs screen = opened(main, Playlist_songs.class);
		ListView members = (ListView) screen.findViewById(R.id.listed_playlist_songs_LV);

		press(members, 0);
		choose("Add to playlist");
		// Chill sorts before Road, so Blue lands in Chill.
		chooseFirstPlaylist();
		assertEquals(list("Blue"), members(chill));
		// Road, Chill and the new Alpha make three rows, and LOVE, from row 1, goes to Alpha.
		assertEquals(list("LOVE"), addToANewPlaylist(members, 1, 3));
		press(members, 0);
		choose("Play");
		assertEquals(0, opened(screen, AudioPlayer.class).getIntent().getIntExtra("position", -1));
		press(members, 0);
		choose("Set as ringtone");
		assertEquals(Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "3").toString(), Settings.System.getString(screen.getContentResolver(), Settings.System.RINGTONE));
		press(members, 0);
		choose("Send");
		Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(new File(root, "Beta/3.mp3"), new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()));

		press(members, 1);
		// Removal changes both the provider's members and the shown rows, without reopening the
		// screen.
		choose("Remove from playlist");
		assertEquals("Successfully removed!", ShadowToast.getTextOfLatestToast());
		assertEquals(list("Blue"), members(road));
		assertEquals(list("Blue"), rows(members));
		press(members, 0);
		choose("Delete");
		assertFalse(new File(root, "Beta/3.mp3").exists());
		// Deleting the last member's file leaves the list empty.
		assertEquals(list(), rows(members));
	}

	@Test
	public void theEditorRemovesTheCheckedMembersAndAddsChosenSongs() throws Exception {
		long road = playlist("Road");
		addMember(road, 3);
		addMember(road, 2);
		playlist("Chill");
		Main_activity main = launch();
		press(playlists(main), 1);
		Edit_playlist_songs editor = opened(main, Edit_playlist_songs.class);
		ListView members = (ListView) editor.findViewById(R.id.listed_playlist_songs_LV);
		assertEquals(list("Blue", "LOVE"), rows(members));

		// With no row checked, delete only shows a toast, and the editor stays open.
		shadowOf(editor).clickMenuItem(R.id.deleteItem);
		assertEquals("Select an item to be deleted", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());

		editor.findViewById(R.id.choosefromsongsbar).performClick();
		// The editor starts the song picker for a result, and building it from that request's
		// intent carries the PLAYLIST_ID extra over.
		ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
		Activity_select_songs select = Robolectric.buildActivity(Activity_select_songs.class, request.intent).setup().get();
		ListView library = (ListView) select.findViewById(R.id.listed_playlist_songs_LV);
		// The wav is left out and titles are sorted, so row 1 is Hello.
		assertEquals(list("Blue", "Hello", "LOVE"), rows(library));
		library.setItemChecked(1, true);
		shadowOf(select).clickMenuItem(R.id.addItem);
		// The chosen song is appended after the existing members.
		assertEquals(list("Blue", "LOVE", "Hello"), members(road));
		assertEquals(1, shadowOf(select).getResultCode());
		assertTrue(select.isFinishing());
		// Delivering result code 1 closes the editor as well.
		shadowOf(editor).receiveResult(request.intent, 1, null);
		assertTrue(editor.isFinishing());

		// LOVE is added a second time, so the playlist holds the same song twice.
		addMember(road, 2);
		press(playlists(main), 1);
		editor = opened(main, Edit_playlist_songs.class);
		members = (ListView) editor.findViewById(R.id.listed_playlist_songs_LV);
		assertEquals(list("Blue", "LOVE", "Hello", "LOVE"), rows(members));
		members.setItemChecked(0, true);
		members.setItemChecked(3, true);
		shadowOf(editor).clickMenuItem(R.id.deleteItem);
		assertEquals("Successfully Removed", ShadowToast.getTextOfLatestToast());
		// Rows 0 and 3 remove Blue and only the second LOVE, so removal follows the checked rows,
		// not the song ids.
		assertEquals(list("LOVE", "Hello"), members(road));
		// After a removal that succeeds, the editor closes.
		assertTrue(editor.isFinishing());
	}
}
