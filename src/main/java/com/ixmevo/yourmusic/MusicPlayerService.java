/*
 * Plays a list of audio files through one static MediaPlayer and keeps an ongoing foreground
 * notification with play/pause, next, previous and close buttons in step with it. Other code loads
 * the parallel name, path, artist and album lists with passForInitialLoad and starts a track with
 * play. The static methods then seek, pause and resume the shared player. Notification buttons and
 * the headset-unplug event arrive as broadcasts at the receiver registered in onCreate, which
 * changes playback, rebuilds the notification and announces the change with its own fs*
 * broadcasts. Every branch that rebuilds the notification reads the lists at position2, so they
 * must be loaded before any such broadcast arrives.
 */
package com.ixmevo.yourmusic;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.ixmevo.yourmusic.musicplayer.R;

import java.util.ArrayList;

/**
 * The static state outlives any one instance. Only the receiver belongs to the instance: it is
 * registered in onCreate and removed in onDestroy, so notification broadcasts do nothing while the
 * service is not created.
 */
public class MusicPlayerService extends Service {
	/**
	 * Index of the current track, shared by all four lists. Next and previous keep it inside the
	 * list bounds, while play and passForInitialLoad set it without checking.
	 */
	static int position2;
	static ArrayList<String> songPathsAll;
	static ArrayList<String> songNamesAll;
	static ArrayList<String> AlbumNames;
	static ArrayList<String> ArtistNames;
	/**
	 * One player for the whole process, used by both the static methods and the receiver; destroy
	 * releases it and sets it to null.
	 */
	private static MediaPlayer mp = new MediaPlayer();
	static Boolean shuffle = false;
	static Boolean repeat = false;
	/**
	 * Last album art decoded for the notification. It is cleared at the start of each rebuild and
	 * set again only when the file has embedded art.
	 */
	Bitmap art1;
	static int duration;
	/**
	 * Read only when the notification is rebuilt, to show the play icon in place of the layout's
	 * default.
	 */
	static boolean isPaused = false;
	/**
	 * These strings are both the actions the receiver registers and the actions the notification
	 * buttons send, so one edit changes both sides. The literals "next" and "pause" sent from play
	 * and from the headset branch must still match them.
	 */
	String FILTER_PLAY = "play";
	String FILTER_PAUSE = "pause";
	String FILTER_RESUME = "resume";
	String FILTER_NEXT_SONG = "next";
	String FILTER_PREVIOUS = "previous";
	String FILTER_STOP_FOREGROUND = "stopforeground";
	String FILTER_STOP_LOCALLY = "stoplocally";
	String FILTER_REMOVE_NOTIFICATION = "remove";
	String FILTER_SHOW_NOTIFICATION = "show";
	/**
	 * Handed to bound clients so they can reach this instance through getService.
	 */
	private final IBinder mBinder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Registers every action handled in onReceive plus the system headset event; an action
		// checked in the receiver but not added here is never delivered.
		IntentFilter filter = new IntentFilter();
		filter.addAction(FILTER_PLAY);
		filter.addAction(FILTER_PAUSE);
		filter.addAction(FILTER_RESUME);
		filter.addAction(FILTER_SHOW_NOTIFICATION);
		filter.addAction(FILTER_REMOVE_NOTIFICATION);
		filter.addAction(FILTER_NEXT_SONG);
		filter.addAction(FILTER_PREVIOUS);
		filter.addAction(FILTER_STOP_FOREGROUND);
		filter.addAction(FILTER_STOP_LOCALLY);
		filter.addAction(Intent.ACTION_HEADSET_PLUG);
		registerReceiver(DataUpdateReceiver, filter);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(DataUpdateReceiver);
		super.onDestroy();
	}

	private BroadcastReceiver DataUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
				// The state extra is 0 for unplugged and 1 for plugged. A missing extra yields -1,
				// which falls to the default case and does nothing.
				int state = intent.getIntExtra("state", -1);
				switch (state) {
				case 0:
					System.out.println("Headset unplugged");
					if (mp.isPlaying()) {
						// Pausing goes through this service's own pause broadcast rather than
						// mp.pause, so the notification switches to its play icon and listeners
						// get fsPause.
						Intent i = new Intent("pause");
						sendBroadcast(i);
					}
					break;
				case 1:
					System.out.println("Headset plugged in");
					break;
				default:
				}
			}

			// Only drops the notification and foreground status; playback continues.
			if (intent.getAction().equals(FILTER_STOP_LOCALLY)) {
				stopForeground(true);
			}

			// Stops playback, tells other components to quit, removes the notification and stops
			// the service. The lists are cleared last, so a later play, pause, next, previous or
			// show broadcast needs passForInitialLoad again before it can read ArtistNames.
			if (intent.getAction().equals(FILTER_STOP_FOREGROUND)) {
				System.out.println(FILTER_STOP_FOREGROUND);
				mp.stop();
				Intent i = new Intent("quitApp");
				sendBroadcast(i);
				stopForeground(true);
				Intent svc = new Intent(getApplicationContext(),
						MusicPlayerService.class);
				stopService(svc);
				songNamesAll = null;
				songPathsAll = null;
				ArtistNames = null;
				AlbumNames = null;
			}

			// Builds a fresh notification for the current track with the pause icon, because the
			// player is about to start. Tapping the body reopens Main_activity with CLEAR_TOP.
			// mp.start expects the player to be already prepared by play or nextSongorPrevious.
			if (intent.getAction().equals(FILTER_PLAY)) {
				System.out.println(FILTER_PLAY);
				art1 = null;
				Intent notIntent = new Intent(getApplicationContext(),
						Main_activity.class);
				notIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PendingIntent pendInt = PendingIntent.getActivity(
						getApplicationContext(), 0, notIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				NotificationCompat.Builder builder = new NotificationCompat.Builder(
						getApplicationContext());
				builder.setContentIntent(pendInt)
						.setSmallIcon(R.drawable.play_white_small)
						.setTicker(SongName()).setOngoing(true)
						.setContentTitle(SongName())
						.setContentText(ArtistNames.get(position2));
				Notification not = builder.build();
				RemoteViews contentView = new RemoteViews(
						context.getPackageName(),
						R.layout.notification_layout);
				contentView.setImageViewResource(R.id.nPlay,
						R.drawable.pause_small_dark);
				// The custom layout replaces the builder's default view. Later edits to
				// contentView still appear because the notification is posted only at
				// startForeground.
				not.contentView = contentView;

				// Here the play button sends pause, and in the pause branch it sends play, so each
				// tap moves between the two branches.
				Intent switchIntent = new Intent(FILTER_PAUSE);
				Intent switchIntentNext = new Intent(FILTER_NEXT_SONG);
				Intent switchIntentPrevious = new Intent(FILTER_PREVIOUS);
				Intent switchIntentClose = new Intent(
						FILTER_STOP_FOREGROUND);
				// All four broadcasts share request code 0 but differ by action, so each gets its
				// own PendingIntent instead of replacing the others.
				PendingIntent pendingSwitchIntentNext = PendingIntent
						.getBroadcast(context, 0, switchIntentNext, 0);
				PendingIntent pendingSwitchIntentClose = PendingIntent
						.getBroadcast(context, 0, switchIntentClose, 0);
				PendingIntent pendingSwitchIntentPrevious = PendingIntent
						.getBroadcast(context, 0, switchIntentPrevious, 0);

				PendingIntent pendingSwitchIntent = PendingIntent
						.getBroadcast(context, 0, switchIntent, 0);
				contentView.setOnClickPendingIntent(R.id.nPlay,
						pendingSwitchIntent);
				contentView.setOnClickPendingIntent(R.id.removeNot,
						pendingSwitchIntentClose);
				contentView.setOnClickPendingIntent(R.id.nNext,
						pendingSwitchIntentNext);
				contentView.setOnClickPendingIntent(R.id.nPrevious,
						pendingSwitchIntentPrevious);
				MediaMetadataRetriever mmr = new MediaMetadataRetriever();
				byte[] rawArt = null;
				BitmapFactory.Options bfo = new BitmapFactory.Options();
				// Decodes at a quarter of the width and height, a sixteenth of the pixels:
				// 1000x1000 embedded art becomes a 250x250 bitmap.
				bfo.inSampleSize = 4;
				// Any failure, such as an unreadable path, leaves rawArt null and the launcher
				// icon is shown instead.
				try {
					mmr.setDataSource(songPathsAll.get(position2));
					rawArt = mmr.getEmbeddedPicture();
					mmr.release();
				} catch (Exception e) {
				}
				if (rawArt != null) {
					art1 = BitmapFactory.decodeByteArray(rawArt, 0,
							rawArt.length, bfo);
					contentView.setImageViewBitmap(R.id.imageView1, art1);
				} else {
					contentView
							.setImageViewResource(R.id.imageView1,
									com.jfeinstein.jazzyviewpager.R.drawable.ic_launcher);
				}
				contentView.setTextViewText(R.id.nSongTitle, SongName());
				// Every branch posts with id 1, so each rebuild replaces the same notification in
				// place.
				startForeground(1, not);
				mp.start();
				// fsPlay is sent only after playback has been started.
				Intent i = new Intent("fsPlay");
				sendBroadcast(i);
			}

			// Same rebuild as the play branch but with the play icon and an artist line, then the
			// player is paused and fsPause is sent.
			if (intent.getAction().equals(FILTER_PAUSE)) {
				art1 = null;
				System.out.println(FILTER_PAUSE);
				Intent notIntent = new Intent(getApplicationContext(),
						Main_activity.class);
				notIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PendingIntent pendInt = PendingIntent.getActivity(
						getApplicationContext(), 0, notIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				NotificationCompat.Builder builder = new NotificationCompat.Builder(
						getApplicationContext());
				builder.setContentIntent(pendInt)
						.setSmallIcon(R.drawable.play_white_small)
						.setTicker(SongName()).setOngoing(true)
						.setContentTitle(SongName())
						.setContentText(ArtistNames.get(position2));
				Notification not = builder.build();
				RemoteViews contentView = new RemoteViews(
						context.getPackageName(),
						R.layout.notification_layout);
				contentView.setImageViewResource(R.id.nPlay,
						R.drawable.play_small_dark);
				not.contentView = contentView;
				Intent switchIntent = new Intent(FILTER_PLAY);
				Intent switchIntentNext = new Intent(FILTER_NEXT_SONG);
				Intent switchIntentPrevious = new Intent(FILTER_PREVIOUS);
				Intent switchIntentClose = new Intent(
						FILTER_STOP_FOREGROUND);
				PendingIntent pendingSwitchIntent = PendingIntent
						.getBroadcast(context, 0, switchIntent, 0);
				PendingIntent pendingSwitchIntentNext = PendingIntent
						.getBroadcast(context, 0, switchIntentNext, 0);
				PendingIntent pendingSwitchIntentPrevious = PendingIntent
						.getBroadcast(context, 0, switchIntentPrevious, 0);
				PendingIntent pendingSwitchIntentClose = PendingIntent
						.getBroadcast(context, 0, switchIntentClose, 0);
				contentView.setOnClickPendingIntent(R.id.nPlay,
						pendingSwitchIntent);
				contentView.setOnClickPendingIntent(R.id.removeNot,
						pendingSwitchIntentClose);
				contentView.setOnClickPendingIntent(R.id.nNext,
						pendingSwitchIntentNext);
				contentView.setOnClickPendingIntent(R.id.nPrevious,
						pendingSwitchIntentPrevious);
				MediaMetadataRetriever mmr = new MediaMetadataRetriever();
				byte[] rawArt = null;
				BitmapFactory.Options bfo = new BitmapFactory.Options();
				bfo.inSampleSize = 4;
				try {
					mmr.setDataSource(songPathsAll.get(position2));
					rawArt = mmr.getEmbeddedPicture();
					mmr.release();
				} catch (Exception e) {
				}
				if (rawArt != null) {
					art1 = BitmapFactory.decodeByteArray(rawArt, 0,
							rawArt.length, bfo);
					contentView.setImageViewBitmap(R.id.imageView1, art1);

				} else {
					contentView
							.setImageViewResource(R.id.imageView1,
									com.jfeinstein.jazzyviewpager.R.drawable.ic_launcher);
				}
				contentView.setTextViewText(R.id.nSongTitle, SongName());
				contentView.setTextViewText(R.id.nSongArtist,
						ArtistNames.get(position2));
				startForeground(1, not);
				// Pausing keeps the playback position, so the play branch resumes from it with
				// mp.start.
				mp.pause();
				Intent i = new Intent("fsPause");
				sendBroadcast(i);
			}
			// Rebuilds the notification for the current track without touching playback; the play
			// button is wired to pause here.
			if (intent.getAction().equals(FILTER_SHOW_NOTIFICATION)) {
				System.out.println(FILTER_SHOW_NOTIFICATION);
				art1 = null;
				Intent notIntent = new Intent(getApplicationContext(),
						Main_activity.class);
				notIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PendingIntent pendInt = PendingIntent.getActivity(
						getApplicationContext(), 0, notIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				NotificationCompat.Builder builder = new NotificationCompat.Builder(
						getApplicationContext());
				builder.setContentIntent(pendInt)
						.setSmallIcon(R.drawable.play_white_small)
						.setTicker(SongName()).setOngoing(true)
						.setContentTitle(SongName())
						.setContentText(ArtistNames.get(position2));
				Notification not = builder.build();
				RemoteViews contentView = new RemoteViews(
						context.getPackageName(),
						R.layout.notification_layout);
				not.contentView = contentView;
				Intent switchIntent = new Intent(FILTER_PAUSE);
				Intent switchIntentNext = new Intent(FILTER_NEXT_SONG);
				Intent switchIntentPrevious = new Intent(FILTER_PREVIOUS);
				Intent switchIntentClose = new Intent(
						FILTER_STOP_FOREGROUND);
				PendingIntent pendingSwitchIntent = PendingIntent
						.getBroadcast(context, 0, switchIntent, 0);
				PendingIntent pendingSwitchIntentNext = PendingIntent
						.getBroadcast(context, 0, switchIntentNext, 0);
				PendingIntent pendingSwitchIntentPrevious = PendingIntent
						.getBroadcast(context, 0, switchIntentPrevious, 0);
				PendingIntent pendingSwitchIntentClose = PendingIntent
						.getBroadcast(context, 0, switchIntentClose, 0);
				contentView.setOnClickPendingIntent(R.id.nPlay,
						pendingSwitchIntent);
				contentView.setOnClickPendingIntent(R.id.removeNot,
						pendingSwitchIntentClose);
				// Both prints index the names list, so it must be loaded, non-empty and hold
				// position2.
				System.out.println(songNamesAll.get(songNamesAll.size() - 1));
				System.out.println(songNamesAll.get(position2));
				contentView.setOnClickPendingIntent(R.id.nNext,
						pendingSwitchIntentNext);
				contentView.setOnClickPendingIntent(R.id.nPrevious,
						pendingSwitchIntentPrevious);
				MediaMetadataRetriever mmr = new MediaMetadataRetriever();
				byte[] rawArt = null;
				BitmapFactory.Options bfo = new BitmapFactory.Options();
				bfo.inSampleSize = 4;
				try {
					mmr.setDataSource(songPathsAll.get(position2));
					rawArt = mmr.getEmbeddedPicture();
					mmr.release();
				} catch (Exception e) {
				}
				if (rawArt != null) {
					art1 = BitmapFactory.decodeByteArray(rawArt, 0,
							rawArt.length, bfo);
					contentView.setImageViewBitmap(R.id.imageView1, art1);
				} else {
					contentView
							.setImageViewResource(R.id.imageView1,
									com.jfeinstein.jazzyviewpager.R.drawable.ic_launcher);
				}
				// When paused, the play icon is shown instead of the layout's default.
				if (isPaused == true) {
					contentView.setImageViewResource(
							R.id.imageViewPlayandPause,
							R.drawable.play_small_dark);
				}
				contentView.setTextViewText(R.id.nSongTitle, SongName());
				contentView.setTextViewText(R.id.nSongArtist,
						ArtistNames.get(position2));
				startForeground(1, not);
			}

			// fsPlay goes out before the track changes, and fsNext goes out after the notification
			// shows the new track.
			if (intent.getAction().equals(FILTER_NEXT_SONG)) {
				System.out.println(FILTER_NEXT_SONG);
				Intent i2 = new Intent("fsPlay");
				sendBroadcast(i2);
				// Advances and starts the next track. On the last track position2 stays put and
				// the same track restarts from the beginning.
				MusicPlayerService.nextSongorPrevious(songPathsAll, "next",
						true);
				art1 = null;
				Intent notIntent = new Intent(getApplicationContext(),
						Main_activity.class);
				notIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PendingIntent pendInt = PendingIntent.getActivity(
						getApplicationContext(), 0, notIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				NotificationCompat.Builder builder = new NotificationCompat.Builder(
						getApplicationContext());
				builder.setContentIntent(pendInt)
						.setSmallIcon(R.drawable.play_white_small)
						.setTicker(SongName()).setOngoing(true)
						.setContentTitle(SongName())
						.setContentText(ArtistNames.get(position2));
				Notification not = builder.build();
				RemoteViews contentView = new RemoteViews(
						context.getPackageName(),
						R.layout.notification_layout);
				not.contentView = contentView;
				Intent switchIntent = new Intent(FILTER_PAUSE);
				Intent switchIntentNext = new Intent(FILTER_NEXT_SONG);
				Intent switchIntentPrevious = new Intent(FILTER_PREVIOUS);
				Intent switchIntentClose = new Intent(
						FILTER_STOP_FOREGROUND);
				PendingIntent pendingSwitchIntent = PendingIntent
						.getBroadcast(context, 0, switchIntent, 0);
				PendingIntent pendingSwitchIntentNext = PendingIntent
						.getBroadcast(context, 0, switchIntentNext, 0);
				PendingIntent pendingSwitchIntentPrevious = PendingIntent
						.getBroadcast(context, 0, switchIntentPrevious, 0);
				PendingIntent pendingSwitchIntentClose = PendingIntent
						.getBroadcast(context, 0, switchIntentClose, 0);
				contentView.setOnClickPendingIntent(R.id.nPlay,
						pendingSwitchIntent);
				contentView.setOnClickPendingIntent(R.id.removeNot,
						pendingSwitchIntentClose);
				contentView.setOnClickPendingIntent(R.id.nNext,
						pendingSwitchIntentNext);
				contentView.setOnClickPendingIntent(R.id.nPrevious,
						pendingSwitchIntentPrevious);
				MediaMetadataRetriever mmr = new MediaMetadataRetriever();
				byte[] rawArt = null;
				BitmapFactory.Options bfo = new BitmapFactory.Options();
				bfo.inSampleSize = 4;
				try {
					mmr.setDataSource(songPathsAll.get(position2));
					rawArt = mmr.getEmbeddedPicture();
					mmr.release();
				} catch (Exception e) {
				}
				if (rawArt != null) {
					art1 = BitmapFactory.decodeByteArray(rawArt, 0,
							rawArt.length, bfo);
					contentView.setImageViewBitmap(R.id.imageView1, art1);
				} else {
					contentView
							.setImageViewResource(R.id.imageView1,
									com.jfeinstein.jazzyviewpager.R.drawable.ic_launcher);
				}
				if (isPaused == true) {
					contentView.setImageViewResource(
							R.id.imageViewPlayandPause,
							R.drawable.play_small_dark);
				}
				contentView.setTextViewText(R.id.nSongTitle, SongName());
				contentView.setTextViewText(R.id.nSongArtist,
						ArtistNames.get(position2));
				startForeground(1, not);
				Intent i = new Intent("fsNext");
				sendBroadcast(i);
			}

			// Mirror of the next branch: on the first track the same track restarts. When the file
			// has no embedded art, the image keeps the layout's default.
			if (intent.getAction().equals(FILTER_PREVIOUS)) {
				System.out.println(FILTER_PREVIOUS);
				Intent i2 = new Intent("fsPlay");
				sendBroadcast(i2);
				MusicPlayerService.nextSongorPrevious(songPathsAll,
						"previous", true);
				art1 = null;
				Intent notIntent = new Intent(getApplicationContext(),
						Main_activity.class);
				notIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PendingIntent pendInt = PendingIntent.getActivity(
						getApplicationContext(), 0, notIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				NotificationCompat.Builder builder = new NotificationCompat.Builder(
						getApplicationContext());
				builder.setContentIntent(pendInt)
						.setSmallIcon(R.drawable.play_white_small)
						.setTicker(SongName()).setOngoing(true)
						.setContentTitle(SongName())
						.setContentText(ArtistNames.get(position2));
				Notification not = builder.build();
				RemoteViews contentView = new RemoteViews(
						context.getPackageName(),
						R.layout.notification_layout);
				not.contentView = contentView;
				Intent switchIntent = new Intent(FILTER_PAUSE);
				Intent switchIntentNext = new Intent(FILTER_NEXT_SONG);
				Intent switchIntentPrevious = new Intent(FILTER_PREVIOUS);
				Intent switchIntentClose = new Intent(
						FILTER_STOP_FOREGROUND);
				PendingIntent pendingSwitchIntent = PendingIntent
						.getBroadcast(context, 0, switchIntent, 0);
				PendingIntent pendingSwitchIntentNext = PendingIntent
						.getBroadcast(context, 0, switchIntentNext, 0);
				PendingIntent pendingSwitchIntentPrevious = PendingIntent
						.getBroadcast(context, 0, switchIntentPrevious, 0);
				PendingIntent pendingSwitchIntentClose = PendingIntent
						.getBroadcast(context, 0, switchIntentClose, 0);
				contentView.setOnClickPendingIntent(R.id.nPlay,
						pendingSwitchIntent);
				contentView.setOnClickPendingIntent(R.id.removeNot,
						pendingSwitchIntentClose);
				contentView.setOnClickPendingIntent(R.id.nPrevious,
						pendingSwitchIntentPrevious);
				contentView.setOnClickPendingIntent(R.id.nNext,
						pendingSwitchIntentNext);
				MediaMetadataRetriever mmr = new MediaMetadataRetriever();
				byte[] rawArt = null;
				BitmapFactory.Options bfo = new BitmapFactory.Options();
				bfo.inSampleSize = 4;
				try {
					mmr.setDataSource(songPathsAll.get(position2));
					rawArt = mmr.getEmbeddedPicture();
					mmr.release();
				} catch (Exception e) {
				}
				if (rawArt != null) {
					art1 = BitmapFactory.decodeByteArray(rawArt, 0,
							rawArt.length, bfo);
					contentView.setImageViewBitmap(R.id.imageView1, art1);
				}

				if (isPaused == true) {
					contentView.setImageViewResource(
							R.id.imageViewPlayandPause,
							R.drawable.play_small_dark);
				}
				contentView.setTextViewText(R.id.nSongTitle, SongName());
				contentView.setTextViewText(R.id.nSongArtist,
						ArtistNames.get(position2));
				startForeground(1, not);
				Intent i = new Intent("fsPrevious");
				sendBroadcast(i);
			}

		}
	};

	/**
	 * Loads songPaths at position and starts it, with prepare blocking until the file is ready.
	 * Any exception, such as an index out of range or a bad path, is swallowed and nothing plays.
	 */
	public static void play(final Context context,
			final ArrayList<String> songPaths, int position) {
		try {
			position2 = position;
			songPathsAll = songPaths;
			mp.reset();
			mp.setDataSource(songPaths.get(position2));
			mp.prepare();
			// The listener is replaced on every call and captures this call's songPaths and
			// context.
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {

					// Flags the end of the track for AudioPlayer before choosing what comes next.
					if (AudioPlayer.class != null) {
						AudioPlayer.EndOfSong = true;
						// With repeat on, the finished track is reloaded and started again. The mp
						// here is the listener's parameter, the same shared player.
						if (repeat) {
							try {
								mp.reset();
								mp.setDataSource(songPaths.get(position2));
								mp.prepare();
								mp.start();
							} catch (Exception e) {
							}
						} else if (position2 < songPaths.size() - 1) {
							// Otherwise a next broadcast is sent, which reaches the receiver only
							// while the service is created. With 5 tracks, finishing index 3 sends
							// next, but finishing index 4 sends nothing and playback ends.
							context.sendBroadcast(new Intent("next"));
							System.out.println("Completed");
						}
					}
				}
			});
			mp.start();
		} catch (Exception e) {
		}
	}

	public static void songNames(ArrayList<String> songNames) {
		songNamesAll = songNames;
	}

	/**
	 * Falls back to "Song" when no names are loaded; otherwise position2 must lie inside the list.
	 */
	public static String SongName() {
		if (songNamesAll != null) {
			return songNamesAll.get(position2);
		} else {
			return "Song";
		}
	}

	public static int getDuration() {
		return mp.getDuration();
	}

	/**
	 * Returns 0 once destroy has cleared the player.
	 */
	public static int getPosition() {
		if (mp != null) {
			return mp.getCurrentPosition();
		} else {
			return 0;
		}

	}

	public static void seekTo(int progresss) {
		mp.seekTo(progresss);
	}

	public static boolean isPlaying() {
		return mp.isPlaying();
	}

	/**
	 * Does nothing when the player is absent or already paused.
	 */
	public static void pause() {
		if (mp != null && mp.isPlaying()) {
			mp.pause();
		}
	}

	/**
	 * Restarts from the paused position; errors are printed rather than thrown.
	 */
	public static void resume() {
		try {
			if (mp != null) {
				if (!mp.isPlaying()) {
					mp.start();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops and releases the shared player and clears the field. Afterwards getPosition, pause and
	 * resume tolerate the null, but the other static methods use mp directly, so they must not be
	 * called after this.
	 */
	public void destroy() {
		if (mp != null) {
			if (mp.isPlaying()) {
				mp.stop();
			}
			mp.release();
			mp = null;
		}

	}

	/**
	 * Returns the player to the idle state; it needs setDataSource and prepare again before start.
	 */
	public static void reset() {
		mp.reset();
	}

	/**
	 * Moves position2 one step and loads that track, starting it only when play is true. The upper
	 * bound comes from songNamesAll while the path is read from songPaths, so both lists must have
	 * the same length.
	 */
	public static void nextSongorPrevious(final ArrayList<String> songPaths,
			String whichone, boolean play) {
		if (whichone == "next") {
			try {
				songPathsAll = songPaths;
				// At the last index the position is kept, so the current track is reloaded from
				// its start.
				if (position2 != songNamesAll.size() - 1) {
					position2++;
				}

				mp.reset();
				mp.setDataSource(songPaths.get(position2));
				mp.prepare();
				if (play) {
					mp.start();
				}
			} catch (Exception e) {
			}
		} else {
			try {

				songPathsAll = songPaths;
				// At index 0 the position is kept, so the first track is reloaded from its start.
				if (position2 != 0) {
					position2--;
				}
				
				mp.reset();
				mp.setDataSource(songPaths.get(position2));
				mp.prepare();
				if (play) {
					mp.start();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Returns the stored list itself, so changes the caller makes show up here too.
	 */
	public static ArrayList<String> getSong() {
		return songPathsAll;
	}

	public static ArrayList<String> getNames() {
		return songNamesAll;
	}

	public class LocalBinder extends Binder {
		MusicPlayerService getService() {
			return MusicPlayerService.this;
		}
	}

	/**
	 * Must run before any notification broadcast, since every rebuild reads ArtistNames and
	 * songPathsAll at position2; passedPos is not checked against the list sizes.
	 */
	public static void passForInitialLoad(ArrayList<String> songNames,
			ArrayList<String> songPaths, ArrayList<String> songArtists,
			ArrayList<String> songAlbums, int passedPos) {
		songPathsAll = songPaths;
		songNamesAll = songNames;
		ArtistNames = songArtists;
		AlbumNames = songAlbums;
		position2 = passedPos;
	}

	/**
	 * Keeps the aspect ratio by using the smaller of the two scale factors: 800x600 with
	 * maxImageSize 200 gives min(0.25, 0.333) = 0.25 and a 200x150 result. Smaller images are
	 * enlarged the same way, so 100x50 becomes 200x100. filter is passed on to control bilinear
	 * filtering.
	 */
	public static Bitmap scaleDown(Bitmap realImage, float maxImageSize,
			boolean filter) {
		float ratio = Math.min(maxImageSize / realImage.getWidth(),
				maxImageSize / realImage.getHeight());
		int width = Math.round(ratio * realImage.getWidth());
		int height = Math.round(ratio * realImage.getHeight());
		Bitmap newBitmap = Bitmap.createScaledBitmap(realImage, width, height,
				filter);
		return newBitmap;
	}

}
