/*
 * Stand-in for Android's media provider (authority "media") and its media scanner, which
 * Robolectric lacks. An in-memory SQLite database answers the URIs the app uses: audio media,
 * albums, artists, playlists and a playlist's members (joined with their audio rows). scan() fills
 * it from the audio files under a folder as the device's scanner does: the ID3v1 tag's title,
 * artist and album, the file name and folder name where the tag has none, the length from the
 * first MPEG frame's bit rate, and an album's art from an image file beside its songs. The host
 * registers it with Robolectric.setupContentProvider(MediaProvider.class, "media").
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

public class MediaProvider extends ContentProvider {

	private static final String[] TABLES = { "audio", "albums", "artists", "playlists", "members" };
	private static final int MEMBERS = 4;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI("media", "*/audio/media", 0);
		MATCHER.addURI("media", "*/audio/albums", 1);
		MATCHER.addURI("media", "*/audio/artists", 2);
		MATCHER.addURI("media", "*/audio/playlists", 3);
		MATCHER.addURI("media", "*/audio/playlists/#/members", MEMBERS);
	}
	/**
	 * MPEG-1 Layer III bit rates in kbit/s, by the header's four-bit index.
	 */
	private static final int[] BIT_RATES = { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0 };
	private static final String[][] AUDIO_TYPES = { { "mp3", "audio/mpeg" }, { "wav", "audio/x-wav" },
			{ "ogg", "audio/ogg" }, { "m4a", "audio/mp4" }, { "flac", "audio/flac" } };

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
				+ " artist TEXT, album TEXT, album_id INTEGER, duration INTEGER, mime_type TEXT,"
				+ " date_added INTEGER, bookmark INTEGER, is_music INTEGER DEFAULT 1)");
		db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY, album TEXT, artist TEXT, album_art TEXT)");
		db.execSQL("CREATE VIEW artists AS SELECT MIN(_id) AS _id, artist FROM audio GROUP BY artist");
		db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY, name TEXT, _data TEXT, date_added INTEGER,"
				+ " date_modified INTEGER)");
		db.execSQL("CREATE TABLE audio_playlists_map (_id INTEGER PRIMARY KEY, playlist_id INTEGER,"
				+ " audio_id INTEGER, play_order INTEGER)");
		db.execSQL("CREATE VIEW members AS SELECT m._id AS _id, playlist_id, audio_id, play_order, title, artist,"
				+ " album, _data, is_music FROM audio_playlists_map m JOIN audio a ON a._id = m.audio_id");
		return true;
	}

	private static int match(Uri uri) {
		int match = MATCHER.match(uri);
		if (match == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return match;
	}

	/**
	 * A member URI's selection, narrowed to the playlist that the URI names.
	 */
	private static String memberSelection(String selection) {
		return "playlist_id = ?" + (selection == null ? "" : " AND (" + selection + ")");
	}

	private static String[] memberArgs(Uri uri, String[] selectionArgs) {
		String[] args = { uri.getPathSegments().get(3) };
		if (selectionArgs == null) {
			return args;
		}
		String[] all = Arrays.copyOf(args, 1 + selectionArgs.length);
		System.arraycopy(selectionArgs, 0, all, 1, selectionArgs.length);
		return all;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		int match = match(uri);
		if (match == MEMBERS) {
			selectionArgs = memberArgs(uri, selectionArgs);
			selection = memberSelection(selection);
		}
		Cursor cursor = db.query(TABLES[match], projection, selection, selectionArgs, null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int match = match(uri);
		values = new ContentValues(values);
		if (match == MEMBERS) {
			values.put("playlist_id", Long.parseLong(uri.getPathSegments().get(3)));
		}
		long id = db.insert(match == MEMBERS ? "audio_playlists_map" : TABLES[match], null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int match = match(uri);
		if (match == MEMBERS) {
			selectionArgs = memberArgs(uri, selectionArgs);
			selection = memberSelection(selection);
		}
		int count = db.delete(match == MEMBERS ? "audio_playlists_map" : TABLES[match], selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("update " + uri);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Adds every audio file under the folder, its subfolders included, in name order.
	 */
	public void scan(File folder) throws IOException {
		File[] files = folder.listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files);
		for (File file : files) {
			if (file.isDirectory()) {
				scan(file);
			} else {
				String name = file.getName();
				String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
				for (String[] type : AUDIO_TYPES) {
					if (type[0].equals(extension)) {
						addAudio(file, type[1]);
					}
				}
			}
		}
	}

	private void addAudio(File file, String mimeType) throws IOException {
		byte[] data = Files.readAllBytes(file.toPath());
		String name = file.getName();
		String title = name.substring(0, name.lastIndexOf('.'));
		String artist = "<unknown>";
		String album = file.getParentFile().getName();
		int end = data.length;
		if (end >= 128 && new String(data, end - 128, 3, StandardCharsets.ISO_8859_1).equals("TAG")) {
			end -= 128;
			title = tagField(data, end + 3, title);
			artist = tagField(data, end + 33, artist);
			album = tagField(data, end + 63, album);
		}
		ContentValues values = new ContentValues();
		values.put("_data", file.getAbsolutePath());
		values.put("_display_name", name);
		values.put("title", title);
		values.put("artist", artist);
		values.put("album", album);
		values.put("album_id", albumId(album, artist, file.getParentFile()));
		values.put("duration", duration(data, end));
		values.put("mime_type", mimeType);
		values.put("date_added", file.lastModified() / 1000);
		db.insert("audio", null, values);
	}

	/**
	 * One 30-byte text field of an ID3v1 tag, or the fallback where the field is blank.
	 */
	private static String tagField(byte[] data, int offset, String fallback) {
		String field = new String(data, offset, 30, StandardCharsets.ISO_8859_1).replace('\0', ' ').trim();
		return field.isEmpty() ? fallback : field;
	}

	/**
	 * Milliseconds of constant-bit-rate MPEG audio between the first frame, found after any ID3v2
	 * tag, and the end of the audio data; 0 where no frame header is found.
	 */
	private static long duration(byte[] data, int end) {
		int start = 0;
		if (end > 10 && new String(data, 0, 3, StandardCharsets.ISO_8859_1).equals("ID3")) {
			start = 10 + ((data[6] & 0x7F) << 21 | (data[7] & 0x7F) << 14 | (data[8] & 0x7F) << 7 | data[9] & 0x7F);
		}
		for (int i = start; i + 2 < end; i++) {
			if ((data[i] & 0xFF) == 0xFF && (data[i + 1] & 0xFE) == 0xFA) {
				int kbps = BIT_RATES[(data[i + 2] & 0xF0) >> 4];
				return kbps == 0 ? 0 : (end - i) * 8L / kbps;
			}
		}
		return 0;
	}

	/**
	 * The album's row, made on its first song, with the first image file in that song's folder as
	 * its art.
	 */
	private long albumId(String album, String artist, File folder) {
		Cursor cursor = db.query("albums", new String[] { "_id" }, "album = ?", new String[] { album }, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				return cursor.getLong(0);
			}
		} finally {
			cursor.close();
		}
		ContentValues values = new ContentValues();
		values.put("album", album);
		values.put("artist", artist);
		String[] images = folder.list();
		Arrays.sort(images);
		for (String image : images) {
			if (image.toLowerCase(Locale.ROOT).matches(".*\\.(jpe?g|png)")) {
				values.put("album_art", new File(folder, image).getAbsolutePath());
				break;
			}
		}
		return db.insert("albums", null, values);
	}
}
