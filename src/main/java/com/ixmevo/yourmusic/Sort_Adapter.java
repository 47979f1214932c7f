/*
 * Array adapter that shows each string in a row with a check box and keeps which rows are checked.
 * mChecked holds one flag per value, so the state outlives the row views: getView restores each
 * box from the array, and a shared listener writes changes back through the position stored in the
 * box's tag.
 */
package com.ixmevo.yourmusic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixmevo.yourmusic.musicplayer.R;

public class Sort_Adapter extends ArrayAdapter<String>{
	   private final Context context;
	   private final String[] values;
	   private boolean[] mChecked;
	    
	   
	 
	   public Sort_Adapter(Context context, String[] values) {
	       super(context, R.layout.sort_row, values);
	       this.context = context;
	       this.values = values;
			mChecked = new boolean[values.length];
	   }
	 
	   @Override
	   public View getView(int position, View convertView, ViewGroup parent) {
	       LayoutInflater inflater = (LayoutInflater) context
	         .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	       View rowView = inflater.inflate(R.layout.sort_row, parent, false);
	       TextView textView = (TextView) rowView.findViewById(R.id.txt1);
	       CheckBox cBox = (CheckBox) rowView.findViewById(R.id.CheckBox1);
	       textView.setText(values[position]);
	       // setChecked runs before the listener is attached, so restoring a row's state does not
	       // write back into mChecked.
	       cBox.setTag(position);
	       cBox.setChecked(mChecked[position]);
	       cBox.setOnCheckedChangeListener(mListener);
	       return rowView;
	   }
	   CompoundButton.OnCheckedChangeListener mListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				mChecked[(Integer) buttonView.getTag()] = isChecked;
			}

	   };

}
