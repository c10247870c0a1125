package pl.quaderex.publisher.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Daily cleanup of old downloaded files, driven by a timer while the service lives.
 */
public class GarbageService extends Service {
	
	/** Declaring Timer variable */
	private Timer mTimer;
	
	@Override
	public void onCreate() {
		// First run after 500 s, then every 3200 s. That is shorter than an hour, so hour 2 is hit
		// at least once a day, sometimes twice.
		super.onCreate();
		Log.v("ePUB", "GarbageService created");
		/** Scheduling Timer object with the given period */
		mTimer = new Timer();
		// first numer is delay in what time from start is gogin to wake up
		// second numer is start every x amount od time
		mTimer.scheduleAtFixedRate(new InitialService(), 500000,  3200000);
	}

	@Override
	public void onDestroy() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		
		return null;
	}
	
	class InitialService extends TimerTask {
		@Override
		public void run() {
			Log.v("ePUB", "GarbageService woke up");
			int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			Log.v("ePUB", "hour "+hour);
			
			// Cleanup runs only between 2:00 and 2:59 local time.
			if(hour == 2){
				SupportClean supportClean = new SupportClean();
				supportClean.removeOldFiles();
			}

		}
	}
    
}
