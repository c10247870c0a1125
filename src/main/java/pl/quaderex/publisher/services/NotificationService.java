/*
 * Sets isRunning from creation until destruction. On creation, it schedules notyfy to run once,
 * with no delay, on a daemon Timer thread.
 */
package pl.quaderex.publisher.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;

public class NotificationService extends Service {

	public static boolean isRunning = false;

	private Timer mTimer;

	@Override
	public void onCreate() {
		super.onCreate();
		isRunning = true;
		mTimer = new Timer(true);
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				notyfy();
			}

		}, 0L);
	}

	private void notyfy() {
	}

	@Override
	public IBinder onBind(final Intent arg0) {
		return null;
	}

	@Override
	public void onDestroy() {		
		super.onDestroy();
		isRunning = false;
	}

}
