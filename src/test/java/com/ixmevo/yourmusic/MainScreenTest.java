/*
 * Checks the main screen right after launch and what its two menu items start: the tab titles in
 * order, the toolbar menu, the ad view, the hidden playing bar, the About screen's text and the
 * Rate intent. Each test calls launch() itself, so neither test relies on the other's state.
 */
package com.ixmevo.yourmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.ads.AdView;
import com.ixmevo.yourmusic.musicplayer.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class MainScreenTest extends AppCase {

	@Test
	public void showsTheFiveTabsInOrderWithTheBarHidden() throws Exception {
		Main_activity main = launch();
		// PagerSlidingTabStrip keeps its tab views inside the LinearLayout at child 0, so the
		// titles are read from that layout's children in order, and the cast expects every tab to
		// be a TextView.
		LinearLayout strip = (LinearLayout) ((PagerSlidingTabStrip) main.findViewById(R.id.tabs)).getChildAt(0);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < strip.getChildCount(); i++) {
			titles.add(((TextView) strip.getChildAt(i)).getText().toString());
		}
		assertEquals(list("Artists", "Songs", "Playlists", "Albums", "Folders"), titles);
		Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
		assertEquals("About", menu.findItem(R.id.about).getTitle());
		assertEquals("Rate", menu.findItem(R.id.rate).getTitle());
		assertTrue(main.findViewById(R.id.ad) instanceof AdView);
		// With nothing played yet, the bar that later shows the playing song must be GONE, not
		// just INVISIBLE.
		assertEquals(View.GONE, main.findViewById(R.id.trtere).getVisibility());
	}

	@Test
	public void aboutShowsTheNameAndVersionAndRateOpensTheStoreListing() throws Exception {
		Main_activity main = launch();
		shadowOf(main).clickMenuItem(R.id.about);
		About about = opened(main, About.class);
		// About's content frame holds a single TextView as its first child, and that view carries
		// the app name and version on two lines.
		TextView text = (TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("Your Music\nVersion 1.0", text.getText().toString());

		shadowOf(main).clickMenuItem(R.id.rate);
		// The Rate item's intent is taken from the queue of started activities: it must be a VIEW
		// intent whose data is the store listing for the app's package.
		Intent rate = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.ixmevo.yourmusic.musicplayer", rate.getDataString());
	}
}
