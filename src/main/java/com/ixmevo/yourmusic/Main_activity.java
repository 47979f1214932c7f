/*
 * Runs the library's main screen: a five-tab pager of browsing pages plus a mini player bar that
 * drives the shared MusicPlayerService through its static methods and fields. onCreate starts the
 * service, builds the pager and tab strip, and registers a receiver for the service's actions. It
 * then fills the bar from the service's song lists, current title and playing state. The bar's
 * buttons call the service directly and broadcast "show", "pause" or "stoplocally"; incoming
 * broadcasts update the icon and title. onResume re-reads the same static state, since other
 * screens can change it while this one is hidden, and onDestroy unregisters the receiver.
 */
package com.ixmevo.yourmusic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ixmevo.yourmusic.musicplayer.R;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;

import java.util.ArrayList;

public class Main_activity extends ActionBarActivity {
	PagerSlidingTabStrip tabs;
	JazzyViewPager mViewPager;
	ImageView playpause,next,previous;
	TextView songName;
	RelativeLayout overlayLayout;
	Boolean isPaused=true;
	/**
	 * Parallel lists taken from the service by reference, not copied; the same index,
	 * MusicPlayerService.position2, selects a track's title here and its path in songPaths.
	 */
	ArrayList<String> songNames;
	ArrayList<String> songPaths;
	SearchView searchView;
	Boolean hasChanged=false;
	Toolbar toolbar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		toolbar = (Toolbar)findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		mViewPager = (JazzyViewPager)findViewById(R.id.pager);
		// The adapter's instantiateItem registers each page object with this pager, which the
		// transition effect needs to find the page views.
		mViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		mViewPager.setAdapter(new myAdapter(getSupportFragmentManager()));
		final AdView ad = (AdView) findViewById(R.id.ad);
		AdRequest adRequest = new AdRequest.Builder().build();
	    ad.loadAd(adRequest);
	    
	    tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        	
        	@Override
        	public void onPageSelected(int arg0) {
        		
        		
        	}
        	
        	@Override
        	public void onPageScrolled(int arg0, float arg1, int arg2) {
        		
        		
        	}
        	
        	@Override
        	public void onPageScrollStateChanged(int arg0) {
        		
        	}
        });

	    
        tabs.setUnderlineColor(0xFFFFFFFF);
	    
        // Must follow setAdapter, because the tab strip builds its tabs from the pager's adapter,
        // taking labels from getPageTitle.
        tabs.setViewPager(mViewPager);
        
        // Started rather than bound, so the service keeps running independently of this activity;
        // the static fields read below belong to it.
        Intent svc = new Intent(this, MusicPlayerService.class);
        startService(svc);
        
         IntentFilter filter = new IntentFilter();
         filter.addAction("fsPlay");
         filter.addAction("fsPause");
         filter.addAction("fsPrevious");
         filter.addAction("fsNext");
         filter.addAction("updateSartText");
         filter.addAction("quitApp");
         filter.addAction("showBar");
         // Registered here and unregistered in onDestroy; the two calls must stay paired.
         // Callbacks run on the main thread after onCreate returns, so the views they touch are
         // already assigned.
         registerReceiver(startReciever, filter);
         
		songName = (TextView) findViewById(R.id.songname);
		// mini player bar; tapping it opens the full player
		 overlayLayout = (RelativeLayout) findViewById(R.id.trtere);	
				overlayLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						Intent i =new Intent(getApplicationContext(),AudioPlayer.class);
						i.putExtra("fromOutside", true);
						startActivity(i);
						overridePendingTransition(R.anim.activity_in,R.anim.activity_out);
					}
					
				});
		
			// A null songNamesAll means the service has no queue yet, so the bar stays hidden
			// until a "showBar" broadcast reveals it.
			if(MusicPlayerService.songNamesAll==null){
				 overlayLayout.setVisibility(View.GONE);
			}else{
		      overlayLayout.setVisibility(View.VISIBLE);
		      songPaths = MusicPlayerService.songPathsAll;
			  songNames = MusicPlayerService.songNamesAll;
			}
		  
		  
			playpause = (ImageView) findViewById(R.id.imageViewPlayandPause);
		   previous   =(ImageView) findViewById(R.id.previousImage);
			  next   =(ImageView) findViewById(R.id.nextImage);
			  if(MusicPlayerService.SongName()!=null){
                 songName.setText(String.valueOf(MusicPlayerService.SongName()) );
			  }
			  // The icon shows the action a tap would not perform: pause_small while playing,
			  // play_white_small while stopped.
			  if(MusicPlayerService.isPlaying()) {
				  playpause.setImageDrawable(getResources().getDrawable(R.drawable.pause_small));

				} else {
					 playpause.setImageDrawable(getResources().getDrawable(R.drawable.play_white_small));

				}
			  
		  playpause.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Toggles on the service's real state rather than the local isPaused flag; pausing
				// broadcasts "pause", resuming broadcasts "show".
				if(MusicPlayerService.isPlaying()){
					MusicPlayerService.pause();
					isPaused=true;
					 YoYo.with(Techniques.ZoomIn )
				      .duration(400).playOn(playpause);
					 playpause.setImageDrawable(getResources().getDrawable(R.drawable.play_white_small));
					  Intent i=new Intent("pause");  
					    sendBroadcast(i);
				}else{
					 YoYo.with(Techniques.ZoomIn )
				      .duration(400).playOn(playpause);
					 playpause.setImageDrawable(getResources().getDrawable(R.drawable.pause_small));
					  MusicPlayerService.resume();
					  Intent i=new Intent("show");  
					    sendBroadcast(i);
					 
				}
				
			}
		});
		  
		  
			  next.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						YoYo.with(Techniques.ZoomIn )
					      .duration(400).playOn(next);
						 hasChanged=true;
						 
				    	 // Stops at the end of the queue: the current title is compared by
				    	 // reference with the last entry. With 5 songs and position2 at 4, both
				    	 // sides are the same object, so the toast shows and nothing advances.
				    	 if(songNames.get(MusicPlayerService.position2)==songNames.get(songNames.size()-1)){
				    		  Toast.makeText(getApplicationContext(), "No more songs to skip to.", Toast.LENGTH_LONG).show();
				    	  }else{
				    		  // While playing, the service advances and keeps playing (flag true);
				    		  // otherwise it advances with flag false, both pause flags are set
				    		  // and "stoplocally" is broadcast. The title is read from position2
				    		  // after the call, so it reflects whatever index the service now
				    		  // holds.
				    		  if(MusicPlayerService.isPlaying()) {
				      		     MusicPlayerService.isPaused=false;
				      		     MusicPlayerService.nextSongorPrevious(songPaths,"next",true);
								  songName.setText(songNames.get(MusicPlayerService.position2));
								  
								   Intent i=new Intent("show");  
								    sendBroadcast(i);
								   
							  } else {
								  MusicPlayerService.nextSongorPrevious(songPaths,"next",false);
								  songName.setText(songNames.get(MusicPlayerService.position2));
								  isPaused=true;
								  MusicPlayerService.isPaused=true;
								  Intent i=new Intent("stoplocally");  
								    sendBroadcast(i);
							  }
				    	  }                


					}
				});

			  previous.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
						YoYo.with(Techniques.ZoomIn )
					      .duration(400).playOn(previous);
						 hasChanged=true;
				    	 // Mirrors the next handler but is bounded by the first entry, so
				    	 // position2 at 0 shows the toast instead of stepping back.
				    	 if(songNames.get(MusicPlayerService.position2)==songNames.get(0)){
				    		  Toast.makeText(getApplicationContext(), "No more songs to skip to.", Toast.LENGTH_LONG).show();
				    	  }else{
				    		  if(MusicPlayerService.isPlaying()) {
				      		     MusicPlayerService.isPaused=false;
				      		     MusicPlayerService.nextSongorPrevious(songPaths,"previous",true);
								  songName.setText(songNames.get(MusicPlayerService.position2));
								   Intent i=new Intent("show");  
								    sendBroadcast(i);
								  
							  } else {
								  MusicPlayerService.nextSongorPrevious(songPaths,"previous",false);
								  songName.setText(songNames.get(MusicPlayerService.position2));
								  isPaused=true;
								  MusicPlayerService.isPaused=true;
								  Intent i=new Intent("stoplocally");  
								    sendBroadcast(i);
							  }
				    	  } 

					}
				});

	}

	/**
	 * Each action is tested separately, but an intent carries one action, so at most one branch
	 * runs. fsNext, fsPrevious and updateSartText all just refresh the title from the service's
	 * list at position2.
	 */
	public BroadcastReceiver startReciever= new BroadcastReceiver(){
	    
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	if(intent.getAction().equals("fsPlay")){
	    	 playpause.setImageDrawable(getResources().getDrawable(R.drawable.pause_small));
	    	}
	    	if(intent.getAction().equals("fsPause")){
	    	  playpause.setImageDrawable(getResources().getDrawable(R.drawable.play_white_small));
	    	}
	    	
	    	if(intent.getAction().equals("fsNext")){
	    		songName.setText(MusicPlayerService.songNamesAll.get(MusicPlayerService.position2));
		    	}
	    	if(intent.getAction().equals("fsPrevious")){
	    		songName.setText(MusicPlayerService.songNamesAll.get(MusicPlayerService.position2));
		    	}
	    	
	    	if(intent.getAction().equals("updateSartText")){
	    		songName.setText(MusicPlayerService.songNamesAll.get(MusicPlayerService.position2));
		    	}
	    	
	    	// Finishes this activity and then brings up the home screen, so the app leaves the
	    	// foreground instead of revealing another of its screens.
	    	if(intent.getAction().equals("quitApp")){
	    		 finish();
	    		
	   			Intent home = new Intent(Intent.ACTION_MAIN);
	   			home.addCategory(Intent.CATEGORY_HOME);  
	   		    startActivity(home);
	    	}
	    	// Reveals the bar and starts playback of the service's full queue at position2. The
	    	// local lists are replaced last, so later next or previous taps use the queue that
	    	// just started.
	    	if(intent.getAction().equals("showBar")){
	    		 overlayLayout.setVisibility(View.VISIBLE);
	    		
	    		    Intent i=new Intent("show");  
	    		    sendBroadcast(i);
	    		    
	    			 MusicPlayerService.songNames(MusicPlayerService.songNamesAll);
	    			  MusicPlayerService.play(getApplicationContext(),MusicPlayerService.songPathsAll,MusicPlayerService.position2);
	    			  songName.setText(MusicPlayerService.songNamesAll.get(MusicPlayerService.position2));
	    			 songNames = MusicPlayerService.songNamesAll;
	    			 songPaths  = MusicPlayerService.songPathsAll;
	    			  
	    		 playpause.setImageDrawable(getResources().getDrawable(R.drawable.pause_small));
	    	  
	    	}
	    }
	    };
	    
	    
	    
	/**
	 * A state pager adapter may destroy fragments that leave the screen and call getItem again, so
	 * each call builds a fresh fragment.
	 */
	public class myAdapter extends FragmentStatePagerAdapter {

		 private final String[] TITLES = { "Artists", "Songs", "Playlists", "Albums", "Folders" };

		public myAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Stays null for any position outside 0 to 4; getCount returns 5, so the pager never
			// asks for one.
			Fragment fragment = null;
		
				
				if(position == 0 ) 
					fragment = new FragmentArtists(); 
					
				if(position == 1 ) 
					 fragment = new FragmentSongs();
				
				if(position == 2 ) 
					fragment = new FragmentPlaylists();
			
				if(position == 3 ) 
					 fragment = new FragmentAlbums();
				
				if(position == 4 ) 
					fragment = new FragmentFolders();
				
			
			return fragment;
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
		   Object obj = super.instantiateItem(container, position);
		    mViewPager.setObjectForPosition(obj, position);
		    return obj;
		}
		
		 @Override
		    public CharSequence getPageTitle(int position) {
		        // Labels follow the same index order as getItem, so tab 1 reads "Songs" and shows
		        // FragmentSongs.
		        return TITLES[position];
		    }

	}
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
       
        return super.onCreateOptionsMenu(menu);
        
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();


        // Only the about and rate items are handled here; any other id goes to the superclass.
        if (id == R.id.about) {
        	
        	Intent i=new Intent(getApplicationContext(),About.class);
			startActivity(i);
			overridePendingTransition(R.anim.activity_in,R.anim.activity_out);
            return true;
        }else if (id == R.id.rate) {
        	// Opens the app's store listing with a generic view intent, leaving the choice of
        	// handler to the system.
        	Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ixmevo.yourmusic.musicplayer"));
        		startActivity(i);
        		
        		return true;
        	}else{
        		
        	
        return super.onOptionsItemSelected(item);
	}
	}

    @Override
    protected void onResume(){
    	super.onResume();
    	// A non-null current title means the service has a queue, so the local lists are refreshed
    	// too; next and previous then index the service's current queue.
    	if(MusicPlayerService.SongName()!=null){
            songName.setText(String.valueOf(MusicPlayerService.SongName()) );
            songPaths = MusicPlayerService.songPathsAll;
			  songNames = MusicPlayerService.songNamesAll;
    	  }
    	 
     	  if(MusicPlayerService.isPlaying()) {
  		 playpause.setImageDrawable(getResources().getDrawable(R.drawable.pause_small));

  		} else {
  			 playpause.setImageDrawable(getResources().getDrawable(R.drawable.play_white_small));

  		}
     	  // Re-applies the same visibility rule as onCreate, because the queue may have been
     	  // created or cleared on another screen.
     	  if(MusicPlayerService.songNamesAll==null){
     		 overlayLayout.setVisibility(View.GONE);
     	  }else{
     		 overlayLayout.setVisibility(View.VISIBLE);
     	  }
     	 
    }
    
    @Override
    protected void onDestroy(){
    	super.onDestroy();
    	 // Pairs with registerReceiver in onCreate; without it the receiver would outlive this
    	 // activity.
    	 unregisterReceiver(startReciever);
    }

}
