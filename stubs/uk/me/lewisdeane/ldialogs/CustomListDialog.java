/*
 * Stand-in for the ldialogs library's list dialog, which no registry here serves: a title above a
 * list of the builder's items. A row click hands the listener the row's position, the builder's
 * array and the item at that position (the same String object), then closes the dialog. Callers may
 * put their own adapter on getListView(); the row's position still picks from the builder's array.
 */
package uk.me.lewisdeane.ldialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class CustomListDialog extends BaseDialog {

	public interface ListClickListener {
		void onListItemSelected(int position, String[] items, String item);
	}

	private final ListView mListView;
	private ListClickListener mListener;

	private CustomListDialog(final Builder builder) {
		super(builder.mContext);
		TextView title = new TextView(builder.mContext);
		title.setText(builder.mTitle);
		title.setTypeface(builder.mTypeface);
		title.setTextSize(22);
		title.setPadding(24, 24, 24, 24);
		title.setGravity(builder.mAlignment == Alignment.CENTER ? Gravity.CENTER_HORIZONTAL
				: builder.mAlignment == Alignment.RIGHT ? Gravity.RIGHT : Gravity.LEFT);
		mListView = new ListView(builder.mContext);
		mListView.setAdapter(new ArrayAdapter<String>(builder.mContext, android.R.layout.simple_list_item_1, builder.mItems) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView row = (TextView) super.getView(position, convertView, parent);
				row.setTextSize(builder.mItemTextSize);
				row.setTypeface(builder.mTypeface);
				if (builder.mItemColor != 0) {
					row.setTextColor(getContext().getResources().getColor(builder.mItemColor));
				}
				return row;
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String[] items = builder.mItems;
				if (mListener != null) {
					mListener.onListItemSelected(position, items, position < items.length ? items[position] : null);
				}
				dismiss();
			}
		});
		// The dark theme darkens the title; the rows keep the caller's adapter's colours.
		title.setBackgroundColor(builder.mDarkTheme ? Color.DKGRAY : Color.WHITE);
		title.setTextColor(builder.mDarkTheme ? Color.WHITE : Color.BLACK);
		LinearLayout layout = new LinearLayout(builder.mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(title);
		layout.addView(mListView);
		setContentView(layout);
	}

	public ListView getListView() {
		return mListView;
	}

	public void setListClickListener(ListClickListener listener) {
		mListener = listener;
	}

	public static class Builder {
		private final Context mContext;
		private final String mTitle;
		private final String[] mItems;
		private Typeface mTypeface = Typeface.DEFAULT;
		private Alignment mAlignment = Alignment.LEFT;
		private int mItemColor;
		private int mItemTextSize = 18;
		private boolean mDarkTheme;

		public Builder(Context context, String title, String[] items) {
			mContext = context;
			mTitle = title;
			mItems = items;
		}

		public Builder typeface(Typeface typeface) {
			mTypeface = typeface;
			return this;
		}

		public Builder titleAlignment(Alignment alignment) {
			mAlignment = alignment;
			return this;
		}

		/**
		 * A colour resource, as the callers pass (R.color...).
		 */
		public Builder itemColor(int colorRes) {
			mItemColor = colorRes;
			return this;
		}

		public Builder itemTextSize(int size) {
			mItemTextSize = size;
			return this;
		}

		public Builder darkTheme(boolean dark) {
			mDarkTheme = dark;
			return this;
		}

		public CustomListDialog build() {
			return new CustomListDialog(this);
		}
	}
}
