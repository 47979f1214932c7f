/*
 * Stand-in for the ldialogs library's dialog base, which no registry here serves: a plain dialog
 * and the title alignments that its builders take.
 */
package uk.me.lewisdeane.ldialogs;

import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog {

	public enum Alignment {
		LEFT, CENTER, RIGHT
	}

	public BaseDialog(Context context) {
		super(context);
	}
}
