/*
 * Runs when a broadcast arrives while the device is online. It fetches the issue list from the
 * network in the background and compares it with the issues stored locally. When the network list
 * is longer, it posts a notification that opens SplashActivity.
 */
package pl.quaderex.publisher.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.Constant;
import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.IGetObject;
import pl.quaderex.publisher.objects.Issue;
import pl.quaderex.publisher.source.Parser;
import pl.quaderex.publisher.source.Validator;
import pl.quaderex.publisher.source.WebSourceManager;
import pl.quaderex.publisher.ui.SplashActivity;

public class NotificationReciver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {
		if (!QuadeRexApp.isConnection()) {
			return;
		}
		// The network request and the database read happen in doInBackground. onPostExecute then
		// posts the notification on the main thread.
		AsyncTask<Void, Void, Boolean> asyncTask = new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(final Void... params) {
				Validator valid = new Validator();
				IGetObject obiekt = valid.prepareObject(Constant.START_ID, "TYPE_ACTIVITY",
						false);
				WebSourceManager manager = new WebSourceManager();
				Parser parser = new Parser();
				String content = manager.getSource(obiekt);
				List<Issue> listIssueNet = parser.getListOfIssues(content, obiekt);
				List<Issue> listIssueLoc = Dao.getInstance(context)
						.getIssues();
				Boolean res = false;
				// Both lists must be non-empty. With no local issues, no notification appears,
				// however many issues the network returns.
				if (listIssueNet != null && listIssueNet.size() > 0
						&& listIssueLoc != null && listIssueLoc.size() > 0
						&& listIssueNet.size() > listIssueLoc.size() ) {
					res = true;
				}
				return res;
			}

			@Override
			protected void onPostExecute(final Boolean stat) {
				if (stat) {
					showNotyfiaction(context);
				}
			}
		};
		asyncTask.execute();
	}

	private void showNotyfiaction(final Context context) {
		try {
			String notificationTitle = context.getString(R.string.notification_title);
			String notificationText = context.getString(R.string.notification_text);
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					context).setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle(notificationTitle).setContentText(notificationText);

			// Tapping the notification opens SplashActivity on top of its declared parent stack.
			// FLAG_UPDATE_CURRENT updates any existing pending intent with this one.
			Intent resultIntent = new Intent(context, SplashActivity.class);
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
			stackBuilder.addParentStack(SplashActivity.class);
			stackBuilder.addNextIntent(resultIntent);
			PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(
					0, PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.setContentIntent(resultPendingIntent);
			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// The fixed id 0 makes each new notification replace the previous one. Any exception
			// while building it is swallowed.
			mNotificationManager.notify(0, mBuilder.build());
		} catch (Exception e) {
		}
	}

}
