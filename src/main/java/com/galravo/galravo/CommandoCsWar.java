/*
 * Hosts the game view full screen, with a banner ad, an interstitial ad and two promo buttons
 * whose visibility follows the game's state. onCreate inflates the layout, starts the ad loads,
 * creates a wake lock and makes the first doTask call. doTask reads the game view's room state,
 * then posts itself again through TimerHandler about once per second until onDestroy removes the
 * pending tick. onResume and onPause pair the wake lock with resuming and pausing the game. The
 * back key opens a quit confirmation whose YES button finishes the activity.
 */
package com.galravo.galravo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public class CommandoCsWar extends Activity {
	
	/**
	 * Looked up from the layout again in every callback and tick, so each use is guarded against
	 * null.
	 */
	MyGame mygame;
	PowerManager.WakeLock wakeLock;	
	View mainview;
	
	//Promo handling variables
	AdRequest adRequest;
	AdView adView;
	Intent webIntent;
	ImageButton btnMore, btnShare;
	KeyEvent globalKeyEvent;
	int globalKeyCode;
	InterstitialAd interstitial;
	AdRequest interstitialAdRequest;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
         getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                     WindowManager.LayoutParams.FLAG_FULLSCREEN);
         LayoutInflater factory = LayoutInflater.from(this);
         mainview = factory.inflate(R.layout.main, null);
         this.setContentView(mainview);
        //required to capture the key event
         mainview.setFocusable(true);
         mainview.setFocusableInTouchMode(true);
         mainview.requestFocus();
		
		//init interstitail
         interstitial = new InterstitialAd(this);
         interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
         interstitialAdRequest = new AdRequest.Builder().build();
         // Loading starts here so an interstitial may already be ready when doTask first wants to
         // show one.
         interstitial.loadAd(interstitialAdRequest);
         
         adView = this.findViewById(R.id.adView);
         adRequest = new AdRequest.Builder().build();
         adView.loadAd(adRequest);
         
         PowerManager pm=(PowerManager)getSystemService(POWER_SERVICE);
         // Created once here; onResume acquires it and onPause releases it, so the lifecycle keeps
         // the two calls paired.
         wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "GLGame");

         //For promo handling       
         btnMore = findViewById(R.id.btnMore);
         btnShare = findViewById(R.id.btnShare);
         // Starts the polling loop, because each doTask run ends by scheduling the next one.
         doTask();
	}

	@Override
	protected void onPause() 
	{
	  super.onPause();		
	  wakeLock.release();
	  mygame = findViewById(R.id.mygame);
	  if(mygame != null)
	  {
		// Any exception while pausing the game or stopping its music is caught and ignored, so
		// onPause still completes.
		try 
		{
		   mygame.pause();
		   mygame.acLoopmusic.stop();
		   mygame.isTimerStarted = false;
		   // The game is halted only when the activity is really closing, not when it just goes to
		   // the background.
		   if(this.isFinishing())
		   {
			 mygame.halt();
		   } 
		}
		catch(Exception e){	 }	  
	   }	
	}

	@Override
	protected void onResume() 
	{
	  super.onResume();
	  wakeLock.acquire();
	  mygame = findViewById(R.id.mygame);
	  if(mygame != null)
	  {
		  mygame.resume();
		  mygame.isTimerStarted = true;
		  mainview.setFocusable(true);
		  mainview.setFocusableInTouchMode(true);
	  } 	
	}

	@Override
	protected void onDestroy() 
	{
	  super.onDestroy();
	  // Ends the promo loop, so no tick runs for a finished or recreated activity.
	  timerHandler.removeMessages(0);
	}
	
	//For Promo
	//Timer logic
	TimerHandler timerHandler = new TimerHandler();	   	
	
	class TimerHandler extends Handler 
	{
	    @Override
	    public void handleMessage(Message msg) 
	    {
	    	doTask();   	    
	    }
	    
	    // sleep to wait for about 1 second
	    public void sleep(long delayMillis) 
	    {
	        // Dropping any queued tick before posting keeps at most one tick pending, so repeated
	        // calls cannot multiply the loop.
	        this.removeMessages(0);
	        sendMessageDelayed(obtainMessage(0), delayMillis);
	    }
	};   
	
	int closeCounter = 0;
	Random random = new Random();
	/**
	 * Static, so the count outlives a recreated activity in the same process; its parity
	 * alternates between reloading and showing.
	 */
	static int promoCounter = 0;
	/**
	 * Starts true, so no interstitial appears until a tick has seen a non-promo state and set this
	 * back to false.
	 */
	boolean isPromoShowing = true;
	private void doTask() 
	{
		mygame = findViewById(R.id.mygame);
		if(mygame != null)
		{			 
			 int currentLevel = mygame.roomController.currentRoom.levelState;
			 int coronaState = mygame.roomController.coronaState;
			 
			if(mygame.roomController.currentRoom.levelState == 3 || mygame.roomController.coronaState == 100)
			{				
				if(adView != null)
					adView.setVisibility(View.VISIBLE);
				if(!isPromoShowing)
				{
					isPromoShowing = true;
					// For example, the first promo entry raises the counter from 0 to 1, which is
					// odd, so a loaded ad is shown; the next entry makes it 2 and reloads the ad
					// if none is loaded.
					promoCounter++;
					//load on even values of promoCounter, show on odd ones
					if(promoCounter%2 == 0)
					{
						if(!interstitial.isLoaded()){
							interstitialAdRequest = new AdRequest.Builder().build();
			                interstitial.loadAd(interstitialAdRequest);
			            }
					}
			        if(promoCounter%2 != 0)
			        {
			        	if(interstitial.isLoaded()){
			        		interstitial.show();
			        	}	
			        	if(adView != null)
							adView.setVisibility(View.VISIBLE);
			        }
				}
			}
			
			if(coronaState == 100 || currentLevel == 1 || currentLevel == 3)
			{
				btnMore.setVisibility(View.VISIBLE);
				btnShare.setVisibility(View.VISIBLE);
				
				if(adView != null)
					adView.setVisibility(View.VISIBLE);			
			}else
			{
				// Outside the promo states, clearing isPromoShowing makes the next promo state
				// count as a new entry.
				btnMore.setVisibility(View.INVISIBLE);
				btnShare.setVisibility(View.INVISIBLE);
				isPromoShowing = false;
				if(adView != null)
					adView.setVisibility(View.INVISIBLE);
			}
			
			// This level-1 path shows or reloads the interstitial without touching promoCounter,
			// and it is skipped on any tick where the block above already set isPromoShowing.
			if(currentLevel == 1)
			{
				if(!isPromoShowing)
				{
					isPromoShowing = true;
					if(adView != null)
						adView.setVisibility(View.VISIBLE);
					
					if(interstitial.isLoaded()){
		        		interstitial.show();
		        	}else
					{
						interstitialAdRequest = new AdRequest.Builder().build();
		                interstitial.loadAd(interstitialAdRequest);
					}
				}
			}
						
			if(mygame.isToDownloadDesertStormCS)
			{
				webIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.promo-site.example/galravo.html"));
				startActivity(webIntent);
				// The game sets this flag; clearing it after launching the browser opens the page
				// only once per request.
				mygame.isToDownloadDesertStormCS = false;
			}			
			
		}//if(myGame != null)
		
		//sleep and wait for about 1 seconds
		timerHandler.sleep(1000);
	}
	
	private boolean isNetworkAvailable()
	{
        ConnectivityManager cm =
            (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // True whenever an active network is reported; its connected state is not checked.
        return netInfo != null;
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
		{
			globalKeyCode = keyCode;
			globalKeyEvent = event;
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
			alertBuilder.setTitle("Confirmation");
			alertBuilder.setMessage("Are you sure you want to Quit?");
			MyDialogListener mDialogListener = new MyDialogListener();
			alertBuilder.setPositiveButton("YES",mDialogListener);
			alertBuilder.setNegativeButton("NO",mDialogListener);			
			AlertDialog alertDialog = alertBuilder.create();
			alertDialog.show();
			return false;
		}
		return false;
	}
	
	public class MyDialogListener implements DialogInterface.OnClickListener{
		public void onClick(DialogInterface dialog, int which){			
			// Only YES finishes the activity; NO just closes the dialog and the game keeps
			// running.
			if(which == DialogInterface.BUTTON_POSITIVE)
			{				
				CommandoCsWar.this.finish();				
			}
		
		}
	}
	
	//to open out game site when "more" button is clicked
	public void openGamePromoSite(View v)
	{
		Intent webIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.promo-site.example/galravo.html"));
		startActivity(webIntent);	
	}
	
	//to help user to share this game with social networks like facebook, what's app etc.
	public void openSocialShare(View v)
	{			
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("text/plain");
		// The share screen is cleared when the task is reset, so relaunching the app returns to
		// the game rather than the share target.
		share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		share.putExtra(android.content.Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=com.galravo.galravo");
		share.putExtra(Intent.EXTRA_SUBJECT,"Android Game");
		// The chooser lets the user pick the sharing app every time.
		startActivity(Intent.createChooser(share, "Share this game on"));
	}	
}
