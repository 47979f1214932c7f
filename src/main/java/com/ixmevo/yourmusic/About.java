/*
 * Builds the whole screen in code, with no layout resource: one centered TextView holding the app
 * name and, on a second line, the version name read from the package manager.
 */
package com.ixmevo.yourmusic;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.widget.TextView;

import com.ixmevo.yourmusic.musicplayer.R;

/**
 * Shows the app's name and its version from the manifest.
 */
public class About extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stays empty if the lookup of its own package fails, so the text then ends in "Version "
		// with nothing after it.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setText(getString(R.string.app_name) + "\nVersion " + version);
		setContentView(text);
	}
}
