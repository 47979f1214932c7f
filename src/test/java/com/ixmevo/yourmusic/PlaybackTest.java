/*
 * Drives playback from three controls that reach MusicPlayerService: the bar on Main_activity
 * (R.id.trtere), the full AudioPlayer, and the notification's remote views. After each step it
 * checks that the service's static state (isPlaying, position2, the song lists) agrees with each
 * screen's text and icons. The helpers start a song from the Songs tab by a tap for the bar, or by
 * a long-press and Play for the player. later() moves the main looper's clock, which is how timed
 * steps such as song changes and song endings are reached. The queue holds Blue, Hello and LOVE at
 * indexes 0 to 2, so row 1 is Hello.
 */
package com.ixmevo.yourmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.ixmevo.yourmusic.musicplayer.R;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class PlaybackTest extends AppCase {

	/**
	 * Main_activity after a tap on the Songs tab's row, with the bar showing that song.
	 */
	Main_activity playing(int row) throws Exception {
		Main_activity main = launch();
		tap(songs(main), row);
		// The tap does not promise that playback has begun when it returns, so waiting here lets
		// every caller assume isPlaying() is true and the bar already shows the song.
		Device.until(() -> MusicPlayerService.isPlaying());
		return main;
	}

	/**
	 * The full player, opened with Play from the long-press dialog on the Songs tab's row.
	 */
	AudioPlayer player(int row) throws Exception {
		Main_activity main = launch();
		press(songs(main), row);
		choose("Play");
		AudioPlayer player = opened(main, AudioPlayer.class);
		// Idling runs the work AudioPlayer posted while starting, so the page, the texts and the
		// play state are settled before a test reads them.
		shadowOf(Looper.getMainLooper()).idle();
		return player;
	}

	/**
	 * Returns the resource id the ImageView's drawable was built from, which tells which play or
	 * pause icon is showing; it only works for a drawable that came from a resource.
	 */
	static int icon(View screen, int id) {
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Moves the main looper's clock on by millis and runs every task that falls due in that span,
	 * so delayed work happens at once instead of after a real wait.
	 */
	static void later(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void barPlayPausePausesAndResumesWithTheIconOfTheState() throws Exception {
		View bar = playing(1).findViewById(R.id.trtere);
		assertEquals(R.drawable.pause_small, icon(bar, R.id.imageViewPlayandPause));
		bar.findViewById(R.id.imageViewPlayandPause).performClick();
		// Idling lets the bar's update run after the click, so the icon read next matches the new
		// state; each click flips both the service and the icon.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(MusicPlayerService.isPlaying());
		assertEquals(R.drawable.play_white_small, icon(bar, R.id.imageViewPlayandPause));
		bar.findViewById(R.id.imageViewPlayandPause).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(MusicPlayerService.isPlaying());
		assertEquals(R.drawable.pause_small, icon(bar, R.id.imageViewPlayandPause));
	}

	@Test
	public void barNextAndPreviousStepThroughTheQueueAndStopAtItsEnds() throws Exception {
		View bar = playing(1).findViewById(R.id.trtere);
		bar.findViewById(R.id.nextImage).performClick();
		assertEquals("LOVE", text(bar, R.id.songname));
		assertEquals(2, MusicPlayerService.position2);
		assertTrue(MusicPlayerService.isPlaying());
		// Hello at 1 moves to LOVE at 2, the last index, so a second next must refuse with a toast
		// and leave LOVE showing.
		bar.findViewById(R.id.nextImage).performClick();
		assertEquals("No more songs to skip to.", ShadowToast.getTextOfLatestToast());
		assertEquals("LOVE", text(bar, R.id.songname));
		bar.findViewById(R.id.previousImage).performClick();
		bar.findViewById(R.id.previousImage).performClick();
		assertEquals("Blue", text(bar, R.id.songname));
		assertEquals(0, MusicPlayerService.position2);
		// Two previous clicks go from 2 to 1 to 0 (Blue). The toast is reset so that the refusal
		// at index 0 cannot pass on the earlier toast's text.
		ShadowToast.reset();
		bar.findViewById(R.id.previousImage).performClick();
		assertEquals("No more songs to skip to.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, MusicPlayerService.position2);
	}

	@Test
	public void aTapOnTheBarOpensThePlayerOnTheSongWithoutRestartingIt() throws Exception {
		Main_activity main = playing(1);
		// One second of play before opening the player means a position of at least 1000
		// afterwards shows the song went on, not restarted from 0.
		later(1000);
		main.findViewById(R.id.trtere).performClick();
		AudioPlayer player = opened(main, AudioPlayer.class);
		assertEquals("Hello", text(player.getWindow().getDecorView(), R.id.song_pager_item_name));
		assertTrue(MusicPlayerService.getPosition() >= 1000);
	}

	@Test
	public void thePlayerShowsTheSongAndPlaysIt() throws Exception {
		View screen = player(1).getWindow().getDecorView();
		assertEquals("Hello", text(screen, R.id.song_pager_item_name));
		assertEquals("Anna", text(screen, R.id.song_pager_item_artist));
		assertEquals("Alpha Album", text(screen, R.id.song_pager_item_album));
		// songNum counts from 1: position 1 shows "2", out of 3 songs in all.
		assertEquals("2", text(screen, R.id.songNum));
		assertEquals("3", text(screen, R.id.song_totals));
		assertTrue(MusicPlayerService.isPlaying());
		assertEquals(1, MusicPlayerService.position2);
	}

	@Test
	public void closingThePlayerEndsItsSeekBarThread() throws Exception {
		Main_activity main = launch();
		press(songs(main), 1);
		choose("Play");
		// The activity is built through a controller rather than opened(), so the test can take it
		// through pause, stop and destroy and then inspect its updateSeekbar thread.
		ActivityController<AudioPlayer> player = Robolectric.buildActivity(AudioPlayer.class, shadowOf(main).getNextStartedActivity()).setup();
		player.pause().stop().destroy();
		// join waits up to 3 seconds for the thread to end; if it is still alive afterwards, the
		// thread has outlived the closed screen.
		player.get().updateSeekbar.join(3000);
		assertFalse(player.get().updateSeekbar.isAlive());
	}

	@Test
	public void playerPlayPausePausesAndResumes() throws Exception {
		View screen = player(1).getWindow().getDecorView();
		screen.findViewById(R.id.imageViewPlayandPause).performClick();
		assertFalse(MusicPlayerService.isPlaying());
		// The full player uses the large play and pause drawables, not the bar's small ones, and
		// the check follows the click with no looper idle.
		assertEquals(R.drawable.play, icon(screen, R.id.imageViewPlayandPause));
		screen.findViewById(R.id.imageViewPlayandPause).performClick();
		assertTrue(MusicPlayerService.isPlaying());
		assertEquals(R.drawable.pause, icon(screen, R.id.imageViewPlayandPause));
	}

	@Test
	public void playerNextAndPreviousTurnThePageAndPlayThatSongAfterTheWait() throws Exception {
		AudioPlayer player = player(1);
		View screen = player.getWindow().getDecorView();
		// Next turns the pager to page 2 at once, with its name and number. The service is checked
		// only after later(700), the wait before that song plays.
		screen.findViewById(R.id.nextImage).performClick();
		assertEquals(2, AudioPlayer.mViewPager.getCurrentItem());
		assertEquals("LOVE", text(screen, R.id.song_pager_item_name));
		assertEquals("3", text(screen, R.id.songNum));
		later(700);
		assertEquals(2, MusicPlayerService.position2);
		assertTrue(MusicPlayerService.isPlaying());
		screen.findViewById(R.id.previousImage).performClick();
		// Two previous clicks before the wait go from page 2 to 1 to 0, so once the wait is over
		// the service must be playing index 0, Blue.
		screen.findViewById(R.id.previousImage).performClick();
		later(700);
		assertEquals("Blue", text(screen, R.id.song_pager_item_name));
		assertEquals(0, MusicPlayerService.position2);
		assertTrue(MusicPlayerService.isPlaying());
	}

	@Test
	public void theSeekBarSeeksAndTheTimesShowHoursMinutesAndSeconds() throws Exception {
		String hello = new File(root, "Alpha/1.mp3").getPath();
		// Gives Hello's file a two-hour length (2 * 3600000 ms) with no preparation delay, so the
		// seek bar's max and times past one hour can be checked.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(hello), new ShadowMediaPlayer.MediaInfo(2 * 3600000, 0));
		View screen = player(1).getWindow().getDecorView();
		final SeekBar seekBar = (SeekBar) screen.findViewById(R.id.SeekBar1);
		Device.until(() -> seekBar.getMax() == 2 * 3600000);
		// Each pair is a progress in ms and the text it must show: 2000 gives "0:02", 65000 gives
		// "01:05", and 3725000 (1 h 2 min 5 s) gives "01:02:05", with hours added only past an
		// hour.
		String[][] times = { { "2000", "0:02" }, { "65000", "01:05" }, { "3725000", "01:02:05" } };
		for (String[] time : times) {
			seekBar.setProgress(Integer.parseInt(time[0]));
			// setProgress alone does not seek, so the listener's onStopTrackingTouch is called as
			// the end of a drag would call it, and idling lets the seek and the time text run.
			shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(time[1], text(screen, R.id.currentDuration));
			// Each frame that the host draws moves its clock 15 ms on, and the player's position with it.
			int position = MusicPlayerService.getPosition() - Integer.parseInt(time[0]);
			assertTrue(position >= 0 && position < 1000);
		}
	}

	@Test
	public void repeatPlaysTheFinishedSongAgain() throws Exception {
		View screen = player(1).getWindow().getDecorView();
		screen.findViewById(R.id.repeat).performClick();
		assertEquals("Repeat = ON", ShadowToast.getTextOfLatestToast());
		// 5000 ms goes past Hello's end (the advancing test reaches LOVE after 4100 ms), so with
		// repeat on, the service must still be on index 1 and playing.
		later(5000);
		assertEquals(1, MusicPlayerService.position2);
		assertTrue(MusicPlayerService.isPlaying());
		screen.findViewById(R.id.repeat).performClick();
		assertEquals("Repeat = OFF", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shuffleReordersTheListsInStepAndStaysOnTheSong() throws Exception {
		AudioPlayer player = player(1);
		List<String> pairs = new ArrayList<String>();
		// Each index's name, path, artist and album are joined into one string. After the shuffle
		// every joined string must still be among these, which proves the four lists were moved
		// together, not each on its own.
		for (int i = 0; i < 3; i++) {
			pairs.add(MusicPlayerService.songNamesAll.get(i) + MusicPlayerService.songPathsAll.get(i)
					+ MusicPlayerService.ArtistNames.get(i) + MusicPlayerService.AlbumNames.get(i));
		}
		// A shuffle can leave Hello at index 1, so the button is pressed again, up to 20 times,
		// until Hello has moved; the toast is checked after the last press.
		for (int shuffles = 0; shuffles < 20 && MusicPlayerService.songNamesAll.indexOf("Hello") == 1; shuffles++) {
			player.findViewById(R.id.shuffle).performClick();
		}
		assertEquals("Successfully shuffled", ShadowToast.getTextOfLatestToast());
		int hello = MusicPlayerService.songNamesAll.indexOf("Hello");
		for (int i = 0; i < 3; i++) {
			assertTrue(pairs.contains(MusicPlayerService.songNamesAll.get(i) + MusicPlayerService.songPathsAll.get(i)
					+ MusicPlayerService.ArtistNames.get(i) + MusicPlayerService.AlbumNames.get(i)));
		}
		// The pager and the service both follow Hello to its new index, so the song on screen
		// stays the same.
		assertEquals(hello, AudioPlayer.mViewPager.getCurrentItem());
		assertEquals(hello, MusicPlayerService.position2);
		assertEquals("Hello", text(player.getWindow().getDecorView(), R.id.song_pager_item_name));
	}

	/**
	 * Taps a button of the notification's view, as the status bar shows it.
	 */
	static void notificationButton(Main_activity main, int id) {
		// Inflates the notification's RemoteViews into a plain FrameLayout and clicks the view,
		// which runs the click handler the RemoteViews set on it; idling then lets the app act on
		// it.
		Notification notification = notification();
		View view = notification.contentView.apply(main.getApplication(), new FrameLayout(main.getApplication()));
		view.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theNotificationButtonsDriveThePlayerAndTheScreensFollow() throws Exception {
		Main_activity main = playing(1);
		main.findViewById(R.id.trtere).performClick();
		AudioPlayer player = opened(main, AudioPlayer.class);
		shadowOf(Looper.getMainLooper()).idle();
		View bar = main.findViewById(R.id.trtere);

		// nPlay toggles: the first press pauses and the second resumes, and the bar's small icon
		// follows each.
		notificationButton(main, R.id.nPlay);
		assertFalse(MusicPlayerService.isPlaying());
		assertEquals(R.drawable.play_white_small, icon(bar, R.id.imageViewPlayandPause));
		notificationButton(main, R.id.nPlay);
		assertTrue(MusicPlayerService.isPlaying());
		assertEquals(R.drawable.pause_small, icon(bar, R.id.imageViewPlayandPause));

		// The player's page change takes the notification down until its song starts, 700 ms on.
		notificationButton(main, R.id.nNext);
		// A notification next moves the service, the bar and the open player's pager together to
		// LOVE at index 2.
		assertEquals(2, MusicPlayerService.position2);
		assertEquals("LOVE", text(bar, R.id.songname));
		assertEquals(2, AudioPlayer.mViewPager.getCurrentItem());
		later(700);
		notificationButton(main, R.id.nPrevious);
		assertEquals("Hello", text(bar, R.id.songname));
		assertEquals(1, AudioPlayer.mViewPager.getCurrentItem());
		later(700);

		notificationButton(main, R.id.removeNot);
		// removeNot ends everything: playback stops, the static song list is cleared to null, and
		// both activities are finishing.
		assertFalse(MusicPlayerService.isPlaying());
		assertNull(MusicPlayerService.songNamesAll);
		assertTrue(main.isFinishing());
		assertTrue(player.isFinishing());
		// The system ends the stopped service, which then hears no more.
		assertEquals(MusicPlayerService.class.getName(), shadowOf(main.getApplication()).getNextStoppedService().getComponent().getClassName());
		Device.service.destroy();
		// An empty receiver list shows that no receiver for the "show" action is left once the
		// service is destroyed.
		assertTrue(shadowOf(main.getApplication()).getReceiversForIntent(new Intent("show")).isEmpty());
	}

	@Test
	public void unpluggingTheHeadsetPauses() throws Exception {
		Main_activity main = playing(1);
		// A headset-plug broadcast with state 0 is an unplug; the app pauses on it, and the bar
		// shows the play icon.
		main.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(MusicPlayerService.isPlaying());
		assertEquals(R.drawable.play_white_small, icon(main.findViewById(R.id.trtere), R.id.imageViewPlayandPause));
	}

	@Test
	public void aFinishedSongAdvancesTheQueueAndTheBarFollows() throws Exception {
		Main_activity main = playing(1);
		// 4100 ms is past Hello's end, so when the song completes the queue moves to LOVE, keeps
		// playing, and updates both the bar and the notification's title.
		later(4100);
		assertEquals(2, MusicPlayerService.position2);
		assertEquals("LOVE", text(main.findViewById(R.id.trtere), R.id.songname));
		assertTrue(MusicPlayerService.isPlaying());
		assertEquals("LOVE", notification().extras.getString(Notification.EXTRA_TITLE));
	}

	@Test
	public void theQueuesLastSongEndingLeavesTheBarOnIt() throws Exception {
		// Starting on LOVE, the last song, 6100 ms goes past its end with no next song, so
		// position2 stays 2 and the bar keeps LOVE.
		Main_activity main = playing(2);
		later(6100);
		assertEquals(2, MusicPlayerService.position2);
		assertEquals("LOVE", text(main.findViewById(R.id.trtere), R.id.songname));
	}
}
