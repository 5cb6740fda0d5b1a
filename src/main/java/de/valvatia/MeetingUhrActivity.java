/*
 * Runs a meeting cost clock. While it runs, a handler loop ticks once a second. Each tick measures
 * the wall time since the last tick, adds people × hourly price × that time to the cost, and
 * redraws the head count, cost, elapsed time and a progress bar against the planned duration. The
 * clock state sits in static fields, so it outlives one activity instance. onCreate rebinds the
 * static views and restarts the loop if the clock was running.
 */
package de.valvatia;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;


public class MeetingUhrActivity extends Activity {
   public static int people=5; // initial people!
   /**
    * Price per person and hour, in hundredths of the currency unit, as parsed in onCreate.
    */
   public static int price=4711; // 4711 means: not yet read from the preferences
   /**
    * Planned duration in minutes; redraw compares elapsed seconds against dauer*60.
    */
   public static int dauer=60; // conference duration
   public static boolean running=false; 
   /**
    * update derives seconds and minutes from timerrel-starttimer; for example, 125.4 s gives
    * minutes 2 and seconds 5.4.
    */
   public static double seconds=0;
   public static int minutes=0;
   /**
    * starttimer and timerrel are elapsedRealtime values in seconds: the moment counting began, and
    * the moment of the last tick.
    */
   public static double starttimer; 
   public static int count;
   public static double timerrel;
   /**
    * Accumulated cost in whole currency units; redraw truncates it for display.
    */
   public static double priceintegrated;
   public static double timeintegrated;
   public static String mcurrency="\u20ac";

   private Button minus, plus, reset, startstopp;
   /**
    * Static so that the static redraw can reach them; each onCreate reassigns them to the new
    * instance's views.
    */
   private static TextView euro, peoples;
   private static OLEDView time;
   private static ProgressBar pbar;
   
   private RefreshHandler _redrawHandler = new RefreshHandler();


   /** Called when the activity is first created. */
   @Override
   public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.main);
       
       plus=(Button)findViewById(R.id.plus);
       minus=(Button)findViewById(R.id.minus);
       startstopp=(Button)findViewById(R.id.startstop);
       reset=(Button)findViewById(R.id.reset);
       peoples=(TextView)findViewById(R.id.people);
       euro=(TextView)findViewById(R.id.euro);
       time=(OLEDView)findViewById(R.id.time);
       pbar=(ProgressBar)findViewById(R.id.progress);
       
       // try to get settings
       SharedPreferences pref=PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
       mcurrency=pref.getString("select_currency", "\u20ac");
	    // The currency is reread on every create, but the price only while it still holds the
	    // marker. The decimal string becomes hundredths, so "20.00" gives 2000.
	    if (price==4711) {
	    	price=(int)(100*Double.parseDouble(pref.getString("select_price","20.00")));
	    }
       
       peoples.setText(""+people);
       euro.setText((int)priceintegrated+mcurrency);
       // Progress is counted in thousandths of the planned duration; see redraw.
       pbar.setMax(1000);
       time.setText("00:00");
       time.setTextColor(1); // blue
       time.setTextSize(24);
       
	   reset.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			seconds = 0; minutes =0 ;
			priceintegrated=0;
			 // Rebasing both timestamps to now makes the next tick count elapsed time from zero; a
			 // running loop keeps going.
			 timerrel = starttimer = SystemClock.elapsedRealtime() / 1000.0;	
			count=0;
			redraw();
		}
	});


	   startstopp.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Stopping only clears the flag. A tick already queued still runs update once, which
			// adds that interval's cost and then does not reschedule.
			if (running) {
				running=false;
				startstopp.setText("START");
			} else {
				running=true;
				startstopp.setText("STOP");
				// Starting rebases both timestamps, so the displayed time counts from zero again
				// while priceintegrated keeps its total.
				timerrel=starttimer=SystemClock.elapsedRealtime()/1000.0;		
			}
			 // Only a start has an effect: setMode(true) runs update at once, which begins the
			 // one-second loop.
			 setMode(running);
		}
	});

	   plus.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			people++;
			peoples.setText(""+people);
		}
	});

	   minus.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		   	       people--; 
		   	       // The head count never drops below zero; plus has no upper bound.
		   	       if (people<0) people=0;
		   	       peoples.setText(""+people);
		}
	});

	   // A clock still running when the last instance was destroyed goes on ticking here.
	   setMode(running);
    }

	@Override
	protected void onDestroy() {
		// Drops any pending tick so this instance's handler stops; the static state remains for a
		// new instance to resume.
		_redrawHandler.removeMessages(0);
		super.onDestroy();
	}

	
	@Override
	   public boolean onCreateOptionsMenu(Menu menu) {
	       MenuInflater inflater = getMenuInflater();
	       inflater.inflate(R.menu.menu, menu); // menu is the xml resource
	       return true;
	   }

	 @Override
		    public boolean onOptionsItemSelected(MenuItem item) {
		       Intent viewIntent;
		       switch (item.getItemId()) {
		        case R.id.text: 
		            viewIntent = new Intent(this,MeetingUhrSettingsActivity.class);
		            startActivity(viewIntent);
		            return true;
		        case R.id.infotext: 
		            viewIntent = new Intent(this,MeetingUhrInfoActivity.class);
		            startActivity(viewIntent);
		            return true;
		        case R.id.settings: 
		            viewIntent = new Intent(this,PreferencesActivity.class);
		            startActivity(viewIntent);
		            return true;
		        case R.id.finish: 
		        	finish();
		        	return true;
		        default:
		            return super.onOptionsItemSelected(item);
		        }
		    }
	 
	 public void setMode (boolean running) {
		 if (running==true) {
			 update();
		 }
	 }
	 
	 /**
	  * Each message runs update, which queues the next message while running is true.
	  */
	 class RefreshHandler extends Handler {
		
  	  @Override
        public void handleMessage(Message msg) {
      	update();
        }

        public void sleep(long delayMillis) {
      	  // Removing the pending tick first keeps at most one message queued, so starting while a
      	  // tick is pending does not create a second loop.
      	  this.removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }
    };

   /**
    * Redraws the previous tick's values first and then advances the state, so the display lags the
    * computed values by one tick.
    */
   private void update () {
		 double elapsedtime;
		 double totaltime; 
		 
		 redraw();

		 count++;
		 // Cost is integrated over these measured intervals, not over the nominal 1000 ms delay.
		 elapsedtime=(SystemClock.elapsedRealtime()/1000.0-timerrel);
		 timerrel=timerrel+elapsedtime;
		 totaltime=timerrel-starttimer;
		 seconds=totaltime%60;
		 minutes=(int)totaltime/60;
		 // Divides by 3600 s per hour and 100 hundredths. For example, 5 people at price 2000 over
		 // 1.0 s add 5*2000/360000 ≈ 0.028, which is 100 units per hour.
		 priceintegrated=priceintegrated+((double)people*price*elapsedtime/(60*60*100));
		
		 if (running) {
			 _redrawHandler.sleep(1*1000);
		 }
	 }
	 
 	/** Refreshes all displays from the current state. */
	 public static void redraw () {

		 peoples.setText(""+people);
		 peoples.postInvalidate();
		 // With dauer 60, elapsed time under 3300 s shows white, under 3600 s yellow, and later
		 // red.
		 euro.setText((int)priceintegrated+mcurrency);
		 // white until 5 minutes before the end, then yellow, then red
		 if  ((timerrel - starttimer) < (dauer-5)*60) euro.setTextColor(0xffffffff);
		 else 	if  ((timerrel - starttimer) < dauer*60) euro.setTextColor(0xffffff00);
		 else euro.setTextColor(0xffff0000); // rot
		 
		 euro.postInvalidate();
		 // Two-digit minutes up to 99, e.g. "07:03"; from 100 minutes on, the width-3 field shows
		 // e.g. "125:03".
		 if (minutes<100) { 
	    	    time.setText(String.format("%02d:%02d",minutes,(int)seconds));
		 } else {
				 
	    	    time.setText(String.format("%3d:%02d",minutes,(int)seconds));
		 } 
		 time.postInvalidate();
    	// Past the planned duration the bar turns indeterminate. Otherwise it shows
    	// elapsed/(dauer*60)*1000, so 1800 s of 60 minutes gives 500 of 1000.
    	if  ((timerrel - starttimer) > dauer*60) pbar.setIndeterminate(true);
    	else {
    	 pbar.setIndeterminate(false); 
        pbar.setSecondaryProgress((int)((timerrel - starttimer)/dauer/60 *1000));
    	}
	 }
	
	
}
