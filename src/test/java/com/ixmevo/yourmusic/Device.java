package com.ixmevo.yourmusic;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import host.MediaProvider;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * The host's part of running the app under Robolectric, for Start and the tests: music files on
 * the external storage, the media provider stand-in filled from them, the media player told each
 * file's length, MusicPlayerService created when Main_activity starts it, and the main looper run
 * while the loaders work on their background threads.
 */
class Device {
	/**
	 * The MusicPlayerService that the last launch created.
	 */
	static ServiceController<MusicPlayerService> service;

	/**
	 * Copies the folder onto the external storage, as files pushed to a device.
	 */
	static void copyToStorage(File folder) throws IOException {
		copy(folder, new File(Environment.getExternalStorageDirectory(), folder.getName()));
	}

	private static void copy(File from, File to) throws IOException {
		if (from.isDirectory()) {
			to.mkdirs();
			for (File child : from.listFiles()) {
				copy(child, new File(to, child.getName()));
			}
		} else {
			Files.copy(from.toPath(), to.toPath());
		}
	}

	/**
	 * Registers the media provider stand-in and scans the external storage into it, as the device's
	 * media scanner does, then gives the media player the length of each scanned file.
	 */
	static MediaProvider scanStorage() throws IOException {
		MediaProvider provider = Robolectric.setupContentProvider(MediaProvider.class, "media");
		provider.scan(Environment.getExternalStorageDirectory());
		Cursor c = provider.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION }, null, null, null);
		while (c.moveToNext()) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(c.getString(0)), new ShadowMediaPlayer.MediaInfo(c.getInt(1), 0));
		}
		c.close();
		return provider;
	}

	/**
	 * Launches Main_activity, as the launcher does, and creates the MusicPlayerService that it
	 * starts, which Robolectric only records.
	 */
	static Main_activity launch() {
		Main_activity activity = Robolectric.buildActivity(Main_activity.class).setup().get();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Device.service = Robolectric.buildService(MusicPlayerService.class, service).create();
		return activity;
	}

	/**
	 * Runs the main looper until the condition holds.
	 */
	static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(10);
		}
	}
}
