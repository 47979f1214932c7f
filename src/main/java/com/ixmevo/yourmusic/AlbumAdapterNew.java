/*
 * Binds a list of album names and a parallel list of cover image paths to rows of the albums_row
 * layout. getView reuses recycled rows through a ViewHolder kept as the row's tag, sets the name,
 * then loads the cover from its path or falls back to the music_white drawable. Both lists are
 * read at the same position, so coverPaths must be at least as long as names.
 */
package com.ixmevo.yourmusic;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.ixmevo.yourmusic.musicplayer.R;

import java.util.ArrayList;

public class AlbumAdapterNew extends ArrayAdapter<String> {
 ArrayList<String> names;
 /**
  * Scratch values that each getView call overwrites; nothing in them carries over from one row to
  * the next.
  */
 Bitmap bitmap;
 Drawable img;
 Activity context;
 String coverPath;
 ArrayList<String> coverPaths;
 
 public AlbumAdapterNew(Activity context, ArrayList<String> names,ArrayList<String> coverPaths) {
  super(context, R.layout.albums_row, names);
  this.names = names;
  this.context = context;
  this.coverPaths = coverPaths;
 }
 
 /**
  * Caches the row's two child views so findViewById runs once per inflated row instead of on every
  * bind.
  */
 static class ViewHolder {
  private TextView text;
  private ImageView image;
 }
 
 @Override
 public View getView(int position, View convertView, ViewGroup parent) {
	  ViewHolder mViewHolder;
	 
	  
	  // A null convertView means there is no recycled row, so one is inflated and its holder is
	  // attached as the tag.
	  if(convertView == null){
	  
	   mViewHolder = new ViewHolder();
	  
	   LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	   convertView = inflater.inflate(R.layout.albums_row, parent, false);
	  
	   mViewHolder.text = (TextView) convertView.findViewById(R.id.albumTextView);
	   
	   mViewHolder.image = (ImageView) convertView.findViewById(R.id.album_photo);
	   
	   convertView.setTag(mViewHolder);
	  }
	  else{
	   mViewHolder = (ViewHolder) convertView.getTag();
	   
	  }
	  
	  mViewHolder.text.setText(names.get(position));
	  
	  // A null path skips file loading and uses the placeholder at 120x120.
	  if(coverPaths.get(position) != null && !coverPaths.isEmpty()){
	  img = Drawable.createFromPath((coverPaths.get(position)));
	  
	  // createFromPath gives null when the file cannot be decoded, so the placeholder is used at
	  // 70x70 with filtering, centred without cropping.
	  if(img == null )
	  {
		  Resources resources = context.getResources();
		  img = resources.getDrawable(R.drawable.music_white);
		  bitmap = ((BitmapDrawable)img).getBitmap();
		  img = new BitmapDrawable(context.getResources(),Bitmap.createScaledBitmap(bitmap, 70, 70, true));
		  mViewHolder.image.setScaleType(ScaleType.CENTER_INSIDE);
	  }
	  else{
		  bitmap = ((BitmapDrawable)img).getBitmap();
		  // A real cover is scaled to 200x200 without filtering and cropped to fill the view.
		  img = new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(bitmap, 200, 200, false));
		  mViewHolder.image.setScaleType(ScaleType.CENTER_CROP);
	  }
	  
	  
	  }
	  else{
		  Resources resources = context.getResources();
		  img = resources.getDrawable(R.drawable.music_white);
		  bitmap = ((BitmapDrawable)img).getBitmap();
		  img = new BitmapDrawable(context.getResources(),Bitmap.createScaledBitmap(bitmap, 120, 120, true));
		  mViewHolder.image.setScaleType(ScaleType.CENTER_INSIDE);
	  }
	  
	 
	  mViewHolder.image.setImageDrawable(img);
	  
	  return convertView;
 }
}
