/*
 * Full-screen player that shows the current queue as a swipeable pager of songs and drives the
 * static MusicPlayerService. onCreate either hands the intent's song lists to the service and
 * starts playback, or, when launched with fromOutside, only reads the lists the service already
 * holds. Both paths then point the local lists at the service's lists, so the pager, labels and
 * service share one order. Page changes and taps on play/pause, next and previous call the service
 * and broadcast actions such as show and stoplocally. A receiver follows the fs* broadcasts, and a
 * background thread polls the service to move the seek bar.
 */
package com.ixmevo.yourmusic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.ixmevo.yourmusic.musicplayer.R;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.jfeinstein.jazzyviewpager.JazzyViewPager.TransitionEffect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class AudioPlayer extends ActionBarActivity {
	int currentPositon;
	SeekBar sb;
	/**
	 * Set true once any page has been selected; the play/pause handler reads it.
	 */
	Boolean hasChanged = false;
	Thread updateSeekbar;
	int totalDuration;
	/**
	 * Static and shared with the play/pause handler. onPageSelected sets it false so the next play
	 * tap starts the selected song instead of resuming.
	 */
	static Boolean isPaused = true;
	int positionPassed;
    ImageView playandpause;
    /**
     * Static so the receiver and the listeners can reach the pager.
     */
    static JazzyViewPager mViewPager;
    Toolbar toolbar;
    CountDownTimer waitTimer;
    /**
     * When true, onPageSelected starts the selected song even though the service is not playing;
     * the timer's onFinish clears it.
     */
    static Boolean EndOfSong = false;
    ArrayList<String> songsPath;
    TextView songTotals;
    ArrayList<String> songsNames;
    ArrayList<String> artistName;
    ArrayList<String> albumName;
    ArrayList<String> songsPathCopy;
    ArrayList<String> songsNamesCopy;
    ArrayList<String> artistNameCopy;
    ArrayList<String> albumNameCopy;
    ImageView next,previous,art,repeat,shuffle;
    
    TextView Artist,Album,name,currentDurationText,totalDurationText,currentSongNum;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_player);
        mViewPager = (JazzyViewPager)	findViewById(R.id.pager);
        name = (TextView) findViewById(R.id.song_pager_item_name);
        IntentFilter filter = new IntentFilter();
        
        // These are the actions the receiver below handles. It is registered here and unregistered
        // in onDestroy.
        filter.addAction("fsPlay");
        filter.addAction("fsPause");
        filter.addAction("fsPrevious");
        filter.addAction("fsNext");
        filter.addAction("quitApp");
        
        registerReceiver(startReciever, filter);
        
        totalDurationText = (TextView) findViewById(R.id.totalDuration);
        currentDurationText  = (TextView) findViewById(R.id.currentDuration);
        Artist = (TextView)findViewById(R.id.song_pager_item_artist);
        Album = (TextView)findViewById(R.id.song_pager_item_album);
        songTotals = (TextView) findViewById(R.id.song_totals);
        currentSongNum = (TextView) findViewById(R.id.songNum);
        repeat = (ImageView) findViewById(R.id.repeat);
        shuffle = (ImageView) findViewById(R.id.shuffle);
        repeat.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			// Toggles the static repeat flag on the service, which the service holds for every
			// screen.
			if(MusicPlayerService.repeat){
				MusicPlayerService.repeat = false;
				Toast.makeText(getApplicationContext(), "Repeat = OFF", Toast.LENGTH_SHORT).show();
			}else{
				MusicPlayerService.repeat = true;
				Toast.makeText(getApplicationContext(), "Repeat = ON", Toast.LENGTH_SHORT).show();
			}	
				
			}
		});
        
        shuffle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			MusicPlayerService.shuffle = true;	
			Toast.makeText(getApplicationContext(), "Successfully shuffled", Toast.LENGTH_SHORT).show();
			// One seed is reused for all four shuffles, so each list gets the same permutation and
			// name, path, artist and album stay aligned at each index.
			long seed = System.nanoTime();
			Collections.shuffle(MusicPlayerService.songNamesAll, new Random(seed));
			Collections.shuffle(MusicPlayerService.songPathsAll,new Random(seed));
			Collections.shuffle(MusicPlayerService.ArtistNames,new Random(seed));
			Collections.shuffle(MusicPlayerService.AlbumNames, new Random(seed));
			// The local lists point at the service lists by now, so the service gets the shuffled
			// order and, from getsongPos, the new index of the song whose name is on screen.
			MusicPlayerService.passForInitialLoad(songsNames, songsPath, artistName, albumName, getsongPos());
			// The pages are rebuilt for the new order before the pager moves to the song.
			mViewPager.getAdapter().notifyDataSetChanged();
			mViewPager.setCurrentItem(getsongPos());
			
				
			}
		});
        
        sb = (SeekBar)	findViewById(R.id.SeekBar1);
        sb.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				// Seeking happens only when the drag ends; while dragging, onProgressChanged only
				// updates the time label.
				MusicPlayerService.seekTo(sb.getProgress());
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
				currentDurationText.setText(String.valueOf(getTimeString(sb.getProgress())));
				
			}
		});
        
        
        
        // Polls the service once a second and updates the seek bar on the UI thread. The loop ends
        // when onDestroy interrupts the thread.
        updateSeekbar = new Thread(){
        	public void run(){
        		// The duration is read once, when the thread starts.
        		totalDuration = MusicPlayerService.getDuration();
        		sb.setMax(totalDuration);
        		while(currentPositon < totalDuration){
        			try{
        				sleep(1000);
        				runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// Views may only be changed on the UI thread, so each poll posts
								// its updates there.
								sb.setProgress(MusicPlayerService.getPosition());
								currentDurationText.setText(String.valueOf(getTimeString(MusicPlayerService.getPosition())));
								totalDurationText.setText(String.valueOf(getTimeString(MusicPlayerService.getDuration())));
							}
						});
        			}catch(InterruptedException e){
        				return;
        				}
        		}
        	}
        };
        
        
       	// When false, the intent must carry the four song lists and a start position. When true,
       	// the service's existing queue and position are used as they are.
       	Boolean outside = getIntent().getBooleanExtra("fromOutside", false);
        
        	
		if(!outside){
			songsPath = getIntent().getStringArrayListExtra("songsPath");
        	songsNames = getIntent().getStringArrayListExtra("songsNames");
        	artistName = getIntent().getStringArrayListExtra("songArtist");
        	albumName = getIntent().getStringArrayListExtra("songAlbum");
			songsPathCopy = getIntent().getStringArrayListExtra("songsPath");
			songsNamesCopy =  getIntent().getStringArrayListExtra("songsNames");
			artistNameCopy = getIntent().getStringArrayListExtra("songArtist");
			albumNameCopy = getIntent().getStringArrayListExtra("songAlbum");
			positionPassed = getIntent().getIntExtra("position", 0);
			// The service gets the lists and start index before the pager is built, because
			// getCount and the labels read the service's lists.
			MusicPlayerService.passForInitialLoad(songsNames, songsPath, artistName, albumName, positionPassed);
			
			}
     
        // From here the local fields are the same list objects the service holds, so an in-place
        // shuffle changes both at once.
        songsPath = MusicPlayerService.songPathsAll;
        songsNames = MusicPlayerService.songNamesAll;
        artistName = MusicPlayerService.ArtistNames;
        albumName = MusicPlayerService.AlbumNames;
        
        
        mViewPager.setAdapter(new pagerAdapter(getApplicationContext()));
        // Opens on the service's current index, which is also used for the three labels below.
        mViewPager.setCurrentItem(MusicPlayerService.position2);
        mViewPager.setTransitionEffect(TransitionEffect.CubeOut);
       
        name.setText(MusicPlayerService.songNamesAll.get(MusicPlayerService.position2));
        Artist.setText(MusicPlayerService.ArtistNames.get(MusicPlayerService.position2));
		Album.setText(MusicPlayerService.AlbumNames.get(MusicPlayerService.position2));
		if(!outside){
		Intent i = new Intent("show");
		sendBroadcast(i);
       // Playback starts only for a fresh launch; otherwise the service keeps playing what it
       // already had.
       MusicPlayerService.play(getApplicationContext(), songsPath, positionPassed);
       MusicPlayerService.songNames(songsNames);
		}
        sb.setMax(MusicPlayerService.duration);
        updateSeekbar.start();
        
        
        mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int pager_pos) {
				
				// Clears the time display at once, before the new song's duration is known.
				currentDurationText.setText("0:00");
				totalDurationText.setText("0:00");
				
				sb.setProgress(0);
				
				hasChanged = true;
				// A song starts only if one was playing or had just ended. Otherwise isPaused is
				// set false, so a later play tap plays the selected page rather than resuming the
				// old song.
				if(MusicPlayerService.isPlaying() || EndOfSong){
					
					if(waitTimer != null){
						waitTimer.cancel();
					}
					
					// A 700 ms delay that each new selection cancels, so swiping across three
					// pages within 700 ms starts only the last one.
					waitTimer = new CountDownTimer(700,300) {
						
						@Override
						public void onTick(long l) {
							
							
						}
						
						@Override
						public void onFinish() {
							Intent i = new Intent("show");
							sendBroadcast(i);
							// The index is read when the timer fires, not taken from pager_pos, so
							// it follows any later page moves.
							MusicPlayerService.play(getApplicationContext(), MusicPlayerService.songPathsAll,mViewPager.getCurrentItem());
				            sb.setMax(MusicPlayerService.getDuration());
				            EndOfSong = false;
						}
					}.start();
				}
				
				else{
					isPaused = false;
				}
				
				name.setText(MusicPlayerService.songNamesAll.get(mViewPager.getCurrentItem()));
				Artist.setText(MusicPlayerService.ArtistNames.get(mViewPager.getCurrentItem()));
				Album.setText(MusicPlayerService.AlbumNames.get(mViewPager.getCurrentItem()));
				// The song number is shown 1-based; the pager index is 0-based.
				currentSongNum.setText(String.valueOf(mViewPager.getCurrentItem()+1));
				
				Intent i = new Intent("stoplocally");
      			sendBroadcast(i);
		        
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				

				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			
				
			}
		});
        
        // Total songs and the current song's 1-based number; for example, index 4 of 12 shows 5
        // and 12.
        songTotals.setText(String.valueOf(MusicPlayerService.songNamesAll.size()));
        currentSongNum.setText(String.valueOf(mViewPager.getCurrentItem()+1));
    
        
    }
        /**
         * For fsNext and fsPrevious the pager jumps to the service's current index, so the service
         * must update position2 before it sends them.
         */
        public BroadcastReceiver startReciever = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				
				if(intent.getAction().equals("fsPlay")){
    				playandpause.setImageDrawable(getResources().getDrawable(R.drawable.pause));
    			}
				
				if(intent.getAction().equals("fsPause")){
    				playandpause.setImageDrawable(getResources().getDrawable(R.drawable.play));
    			}
				
				if(intent.getAction().equals("fsNext")){
    				mViewPager.setCurrentItem(MusicPlayerService.position2);
        	        playandpause.setImageResource(R.drawable.pause);
    			}
				
				if(intent.getAction().equals("fsPrevious")){
    				mViewPager.setCurrentItem(MusicPlayerService.position2);
        	        playandpause.setImageResource(R.drawable.pause);
    			}
				
				// Closes this screen and brings up the home screen.
				if(intent.getAction().equals("quitApp")){
    				finish();
    				Intent startMain = new Intent(Intent.ACTION_MAIN);
    			    startMain.addCategory(Intent.CATEGORY_HOME);
    			    startActivity(startMain);
    			}
				
			}
		};
        
        
        @Override
		public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.audio_player, menu);
        return true;
    }
    
    /**
     * Formats a time in milliseconds as HH:MM:SS, MM:SS or 0:SS depending on its length.
     */
    private String getTimeString(long millis) {
        StringBuffer buf = new StringBuffer();

        // Example: 3725000 ms gives hours 1, minutes 2 and seconds 5, so "01:02:05". 65000 gives
        // "01:05", and 5000 gives "0:05".
        int hours = (int) (millis / (1000 * 60 * 60));
        int minutes = (int) ((millis % (1000 * 60 * 60)) / (1000 * 60));
        int seconds = (int) (((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000);

        if(hours > 0){
        	buf.append(String.format("%02d", hours))
            .append(":")
            .append(String.format("%02d", minutes))
            .append(":")
            .append(String.format("%02d", seconds));
        }
        
        else if(minutes>0){
            buf.append(String.format("%02d", minutes))
            .append(":")
            .append(String.format("%02d", seconds));
        }
        
        else{
            buf.append("0:")
            .append(String.format("%02d", seconds));
        }

        
        return buf.toString();
    }
    
    
    /**
     * Returns the first index whose name equals the label text, or -1 if no name matches. When
     * names repeat, the first match wins.
     */
    int getsongPos(){
    	return MusicPlayerService.songNamesAll.indexOf(name.getText());
    }
    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Each page holds one song's art. getCount follows the service list, and POSITION_NONE makes
     * every notifyDataSetChanged rebuild all pages, which shuffle and onResume depend on.
     */
    public  class pagerAdapter extends PagerAdapter{
		
    	Context mContext;
    	LayoutInflater mLayoutInflater;  
    	MediaMetadataRetriever mmr;
    	BitmapFactory.Options bfo;
    	byte[] rawArt;
    	Bitmap art1;

    
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            
        	View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);
        	container.addView(itemView);
        	
        	// previous, play/pause and next are looked up in the activity's layout, not in the
        	// page. Every page built rebinds the same shared controls and replaces their
        	// listeners.
        	previous = (ImageView) findViewById(R.id.previousImage);
            playandpause = (ImageView) findViewById(R.id.imageViewPlayandPause);
            art = (ImageView) itemView.findViewById(R.id.photoArt);
            // Art is read from the tag embedded in the file, and the retriever released. Any failure
            // is swallowed and clears the art, so the page falls back to the 100x100 placeholder size.
            mmr = new MediaMetadataRetriever();
        	bfo = new BitmapFactory.Options();
            
            try{
        	mmr.setDataSource(songsPath.get(position)); 
        	rawArt = mmr.getEmbeddedPicture();
        	mmr.release();
            }catch(Exception e){
            	rawArt = null;
            }
        	
            if(rawArt != null){
            art1 = BitmapFactory.decodeByteArray(rawArt,0,rawArt.length,bfo);
            // The decoded cover is scaled to 200x200 without filtering.
            art.setImageBitmap(Bitmap.createScaledBitmap(art1,200,200,false));
            }
            
            else{
        	art.getLayoutParams().height = 100;
        	art.getLayoutParams().width = 100;
        	}
           
            next = (ImageView) findViewById(R.id.nextImage);
            
            
            // The icon follows the service's actual state each time a page is built.
            if(MusicPlayerService.isPlaying()){
        		playandpause.setImageDrawable(getResources().getDrawable(R.drawable.pause));
        	}
        	
        	else{
        		playandpause.setImageDrawable(getResources().getDrawable(R.drawable.play));
        	}
            
            playandpause.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					if(MusicPlayerService.isPlaying()){
						YoYo.with(Techniques.ZoomIn)
		        		.duration(400)
		        		.playOn(playandpause);
						MusicPlayerService.pause();
						isPaused = true;
						playandpause.setImageDrawable(getResources().getDrawable(R.drawable.play));
						Intent i = new Intent("pause");
						sendBroadcast(i);
					}
					
					else{
						YoYo.with(Techniques.ZoomIn)
		        		.duration(400)
		        		.playOn(playandpause);
		        		playandpause.setImageDrawable(getResources().getDrawable(R.drawable.pause));
		        		
		        		// The first two branches both resume. The third plays the selected page
		        		// from the start, which happens after a page change while stopped has set
		        		// isPaused false.
		        		if(isPaused && hasChanged == false){
		        			MusicPlayerService.resume();
		        			Intent i = new Intent("show");
		            		sendBroadcast(i);}
		        		
		        		else if(isPaused){
		        			MusicPlayerService.resume();
		        			Intent i = new Intent("show");
		            		sendBroadcast(i);
		        		}
		        		else if(isPaused == false){
		        			MusicPlayerService.play(getApplicationContext(), songsPath,mViewPager.getCurrentItem());
		        			sb.setMax(MusicPlayerService.getDuration());
		        			Intent i = new Intent("show");
		            		sendBroadcast(i);
		        		}
		        		
					}
					
				}
			});
            
        	previous.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					YoYo.with(Techniques.ZoomIn)
		        		.duration(400)
		        		.playOn(previous);
					// Moving the pager fires onPageSelected, which may arm its own timer.
					// waitTimer is shared, so the cancel below drops that one and only this one
					// fires. ViewPager clamps -1 to 0, so on the first song nothing moves.
					mViewPager.setCurrentItem(mViewPager.getCurrentItem()-1);
					
					if(MusicPlayerService.isPlaying()){
						if(waitTimer != null){
							waitTimer.cancel();
						}
						
						waitTimer = new CountDownTimer(700,300) {
							
							@Override
							public void onTick(long l) {
								
								
							}
							
							@Override
							public void onFinish() {
				            MusicPlayerService.play(getApplicationContext(), songsPath,mViewPager.getCurrentItem());
				            Intent i = new Intent("show");
        					sendBroadcast(i);
								
							}
						}.start();
					}
					
					else{
						// When nothing is playing, only a stoplocally broadcast is sent and no
						// song starts.
						Intent i = new Intent("stoplocally");
	        			sendBroadcast(i);
					}
				}
			});
            
        	next.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					YoYo.with(Techniques.ZoomIn)
		        		.duration(400)
		        		.playOn(next);
					// Past the last page the index is clamped to the last song, so no page change
					// happens.
					mViewPager.setCurrentItem(mViewPager.getCurrentItem()+1);
					
					if(MusicPlayerService.isPlaying()){
						if(waitTimer != null){
							waitTimer.cancel();
						}
						
						waitTimer = new CountDownTimer(700,300) {
							
							@Override
							public void onTick(long l) {
								
								
							}
							
							@Override
							public void onFinish() {
				            MusicPlayerService.play(getApplicationContext(), songsPath,mViewPager.getCurrentItem());
				            Intent i = new Intent("show");
        					sendBroadcast(i);
								
							}
						}.start();
					}
					
					else{
						Intent i = new Intent("stoplocally");
	        			sendBroadcast(i);
					}
					
				}
			});
            
            
            
            // Registers the page view under its position so the pager's transition effect can find
            // it.
            mViewPager.setObjectForPosition(itemView, position);
            return itemView;
        }
 
        

		@Override
        public boolean isViewFromObject(View view, Object object) {
            // Page roots are RelativeLayouts, so the cast assumes pager_item's root is one.
            return view == ((RelativeLayout) object);
        }
 
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((RelativeLayout) object);
            // art1 holds only the most recently decoded cover; removing any page recycles it.
            if(art1 != null){
            art1.recycle();
            }
        }

        @Override
        public int getCount() {
            
        	return MusicPlayerService.songNamesAll.size();

        }

        @Override
        public int getItemPosition(Object object) {
        	
            // Reports every page as changed, so the pager discards and rebuilds all pages on each
            // notifyDataSetChanged.
            return POSITION_NONE;
        }

        public pagerAdapter(Context context) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


    }
    
    public static Bitmap scaleDown(Bitmap realImage, float maxImageSize,
            boolean filter) {
    // Keeps the aspect ratio by using the smaller scale factor. Example: 400x200 with a max of 100
    // gives min(0.25, 0.5) = 0.25, so the result is 100x50.
    float ratio = Math.min(
            maxImageSize / realImage.getWidth(),
            maxImageSize / realImage.getHeight());
    int width = Math.round(ratio * realImage.getWidth());
    int height = Math.round(ratio * realImage.getHeight());

    Bitmap newBitmap = Bitmap.createScaledBitmap(realImage, width,
            height, filter);
    return newBitmap;}


    

    public class LoadSongInfo extends AsyncTask<String, String, String>{
        
    	@Override       
    	protected void onPreExecute(){
            super.onPreExecute();    
        }    

		@Override
		protected String doInBackground(String... params) {
			return null;
		}

        @Override
        protected void onPostExecute(String result){  
        	super.onPostExecute(result);  
        	
   
        }

		
    }
    
    @Override
    protected void onDestroy(){
    	super.onDestroy();
    	
    	unregisterReceiver(startReciever);
    	// Interrupting the sleeping poller throws InterruptedException, which ends its loop.
    	updateSeekbar.interrupt();
    	}
    
    @Override
    public void onBackPressed(){
    	super.onBackPressed();
    	
    	finish();
    	// Replaces the default transition with the custom back animation.
    	overridePendingTransition(R.anim.activity_back_in,R.anim.activity_back_out);
    }
    
    @Override
    protected void onResume(){
    	super.onResume();
    	// Rebuilds every page on return, so changes to the service's queue made while away appear
    	// in the pager.
    	mViewPager.getAdapter().notifyDataSetChanged();
    	
    }
}
