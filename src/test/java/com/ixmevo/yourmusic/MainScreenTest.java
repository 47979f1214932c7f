package com.ixmevo.yourmusic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.ixmevo.yourmusic.musicplayer.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class MainScreenTest extends AppCase {

	@Test
	public void showsTheFiveTabsInOrderWithTheBarHidden() throws Exception {
		Main_activity main = launch();
		LinearLayout strip = (LinearLayout) ((PagerSlidingTabStrip) main.findViewById(R.id.tabs)).getChildAt(0);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < strip.getChildCount(); i++) {
			titles.add(((TextView) strip.getChildAt(i)).getText().toString());
		}
		assertEquals(list("Artists", "Songs", "Playlists", "Albums", "Folders"), titles);
		assertEquals(View.GONE, main.findViewById(R.id.trtere).getVisibility());
	}
}
