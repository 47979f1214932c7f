package com.ixmevo.yourmusic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.ixmevo.yourmusic.musicplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric, its host here (README): mvn test -Dtest=Start -Dmusic=FOLDER
 * [-Dscreenshot=FILE.png]. The device's external storage gets a copy of FOLDER, which the media
 * provider stand-in scans; Main_activity is launched as the launcher does, and once the Artists and
 * Songs tabs have loaded, this prints what the main screen shows and saves a screenshot when asked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Device.copyToStorage(new File(System.getProperty("music")));
		Device.scanStorage();
		Main_activity main = Device.launch();
		final ListView songs = AppCase.songs(main);
		final FragmentArtists artists = AppCase.fragment(main, FragmentArtists.class);
		Device.until(() -> songs.getAdapter() != null && artists.getListAdapter() != null);

		System.out.println("Toolbar: " + ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
		LinearLayout tabs = (LinearLayout) ((PagerSlidingTabStrip) main.findViewById(R.id.tabs)).getChildAt(0);
		StringBuilder titles = new StringBuilder("Tabs:");
		for (int i = 0; i < tabs.getChildCount(); i++) {
			titles.append(" [").append(((TextView) tabs.getChildAt(i)).getText()).append("]");
		}
		System.out.println(titles);
		System.out.println("Songs:");
		for (String song : AppCase.rows(songs)) {
			System.out.println("  " + song);
		}
		boolean bar = main.findViewById(R.id.trtere).getVisibility() == View.VISIBLE;
		System.out.println("Mini player: " + (bar ? "shown" : "hidden"));

		String screenshot = System.getProperty("screenshot");
		if (screenshot != null) {
			View screen = main.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			FileOutputStream out = new FileOutputStream(screenshot);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Screenshot: " + new File(screenshot).getAbsolutePath());
		}
	}
}
