/*
 * Builds dialog rows from dialog_row: the ArrayAdapter base puts each label into R.id.dialogText,
 * and getView sets the icon at the same index, so icons needs at least as many entries as labels.
 */
package com.ixmevo.yourmusic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.ixmevo.yourmusic.musicplayer.R;

/**
 * Rows of the long-press dialogs: each label with the icon at the same index.
 */
public class Dialog_adapter extends ArrayAdapter<String> {
	private final int[] icons;

	public Dialog_adapter(Context context, String[] labels, int[] icons) {
		super(context, R.layout.dialog_row, R.id.dialogText, labels);
		this.icons = icons;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base inflates or reuses the row and sets its label; only the icon is set here.
		View row = super.getView(position, convertView, parent);
		((ImageView) row.findViewById(R.id.dialogIcon)).setImageResource(icons[position]);
		return row;
	}
}
