/*
 * Records reader events as usage statistics and delivers them to two sinks. sendAction drops an
 * immediate repeat and forwards the event to Google Analytics when an analytics key is set. When
 * the app supports its own statistics, sendAction also runs a background task that sends the event
 * at once or only stores it, and it saves every such event through Dao with a status.
 * sendStatistics later collects the unsent rows, posts them as one JSON batch and marks them sent
 * on success. Both kinds of task share one single-thread executor.
 */
package pl.quaderex.publisher.statistics;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import pl.quaderex.publisher.communication.ApiCommunication;
import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.Booklet;
import pl.quaderex.publisher.objects.Statistic;
import pl.quaderex.publisher.objects.SubIssue;
import pl.quaderex.publisher.objects.readercomponets.Element;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.objects.readercomponets.ReaderComponentsHelper;
import pl.quaderex.publisher.source.Parser;
import pl.quaderex.publisher.ui.util.IPageLoaderItem;
import pl.quaderex.publisher.util.DeviceUtils;
import pl.quaderex.publisher.util.GoogleAnaliticsHelper;
import pl.quaderex.publisher.versions.AppVersion;

public class StatsManager{

	private static StatsManager mInstance = null;
	public static final String DEBUG_TAG = StatsManager.class.getSimpleName();
	private final Handler mHandler;
	/**
	 * Serves both as the Handler message code and as the delay in milliseconds before mLast is
	 * cleared.
	 */
	private final int ACTUALIZATION = 1010; // ms
	/**
	 * Holds id + action of the last accepted event; while it is empty, the next event is accepted
	 * whatever it is.
	 */
	private String mLast = "";

	public static StatsManager getInstance() {
		if (mInstance == null) {
			mInstance = new StatsManager();
		}
		return mInstance;
	}

	// if you want not send statistics whis flag
	private boolean isDebug = false;

	public StatsManager() {
		super();
		// The no-argument Handler binds to the Looper of the thread that constructs it, so the
		// first getInstance call must come from a thread that has a Looper; mLast is then cleared
		// on that thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case ACTUALIZATION:
					mLast = "";
					break;
				}
			}
		};
	}


	public void sendAction(String action, String object, String id) {
		sendAction(action, object, id, null);
	}

	public void sendAction(final String action, final String object, final String id,final String extraData) {

		if (!isDebug) {
			// A repeat of the same id + action is dropped, and each accepted or repeated send
			// schedules a reset of mLast after 1010 ms. For example, open/page/5 sent twice in a
			// row is recorded once, and a third
			// send more than 1010 ms later goes through again.
			if (mLast.equals(id + action)) {
				if (mHandler != null) {
					mHandler.sendEmptyMessageDelayed(ACTUALIZATION, ACTUALIZATION);
				}
			} else {
				mLast = id + action;
				if (mHandler != null) {
					// Cancelling the pending reset first restarts the 1010 ms window from this
					// accepted event.
					mHandler.removeMessages(ACTUALIZATION);
					mHandler.sendEmptyMessageDelayed(ACTUALIZATION, ACTUALIZATION);
				}

				if(QuadeRexApp.getApkVersion().getAnalyticsKey() != null) {
					if(extraData == null) {
						GoogleAnaliticsHelper.getInstance(QuadeRexApp.getContext()).sendAction(action, object, id);
					} else {
						// With extra data the Analytics label becomes extraData_id, for example
						// type gallery and id 12 give gallery_12.
						GoogleAnaliticsHelper.getInstance(QuadeRexApp.getContext()).sendAction(action, object, extraData+"_"+id);
					}

				}
				if(QuadeRexApp.getApkVersion().haveSupportVeltetorStatistic()) {
					final AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {

                        @Override
						protected void onPreExecute() {
							Log.e("StatsManager", "onPreExecute");

						}


						@Override
						protected Boolean doInBackground(Void... arg0) {
							String tmp = id;
							
							Log.e("StatsManager", "doInBackground");
							if (extraData != null) {
								tmp = extraData + "_" + id;
							}
							// When there is no connection, or when the app version only sends
							// batches, the event is stored as unsent so that sendStatistics
							// delivers it later.
							if (!QuadeRexApp.isConnection() || QuadeRexApp.getApkVersion().sendOnlyPackageOfStatistics()) {
								saveToBase(action, object, tmp, false);
							} else {

								ApiCommunication apiCommunication = new ApiCommunication();
								String resonse = apiCommunication.sendStat(createRequest(action, object, tmp));
								// The row is stored in both branches, so every event is kept
								// locally; when somethingGoesWrong returns true, the row is marked
								// unsent and waits for the next batch.
								if (somethingGoesWrong(resonse)) {
									saveToBase(action, object, tmp, false);
								} else {
									saveToBase(action, object, tmp, true);
								}
							}
							return false;
						}

						@Override
						protected void onPostExecute(Boolean result) {
							Log.e("StatsManager", "onPostExecute");
						}
					};
					task.executeOnExecutor(sExecutor, new Void[] {});
				}
			}
		}
	}


	/**
	 * One worker thread runs both single sends and batch sends, so they never overlap and they run
	 * in the order they were submitted.
	 */
	static Executor sExecutor = Executors.newSingleThreadExecutor();

	/**
	 * Stores one Statistic with the logged-in user's id (or DEFAULT_USER when nobody is logged
	 * in), the current time in milliseconds as a string, and the publisher id of the running app
	 * version.
	 */
	private void saveToBase(String action, String object, String tmp, boolean isSend) {

		String userString = StatsConstants.DEFAULT_USER;
		if (QuadeRexApp.getUser_2() != null) {
			userString = String.valueOf(QuadeRexApp.getUser_2().getId());
		}
		String status = StatsConstants.STATUS_UNSEND;
		if(isSend) {
			status = StatsConstants.STATUS_SEND;
		}
		Statistic stat = new Statistic(status, action, object, tmp, ""+Calendar.getInstance().getTimeInMillis(),
				userString, QuadeRexApp.getApkVersion().getPublisherId());
		Dao.getInstance(QuadeRexApp.getContext()).insertObject(stat);
	}

	private boolean somethingGoesWrong(String resonse) {
		Parser parser = new Parser();
		return parser.parseStatResponse(resonse);
	}

	/**
	 * The meaning of the two indexes depends on the booklet. With exactly one sub-issue, offset
	 * picks the sub-issue and must be 0, and position picks the page. Otherwise position picks the
	 * sub-issue and offset picks the page. For example, getPageId(7, 0) on a one-part booklet
	 * gives page 7 of that part, and getPageId(2, 4) on a three-part booklet gives page 4 of the
	 * third part.
	 */
	public String getPageId(int position, int offset) {

		Booklet booklet = GeneralBooklet.getBooket();
		IPageLoaderItem pageLoaderItem;
		SubIssue subIssue;
		if (booklet.getmSubIssuesList().size() == 1) {
			subIssue = booklet.getmSubIssuesList().get(offset);
			pageLoaderItem = Dao.getInstance(QuadeRexApp.getContext()).getPageList(subIssue).get(position);

		} else {
			subIssue = booklet.getmSubIssuesList().get(position);
			pageLoaderItem = Dao.getInstance(QuadeRexApp.getContext()).getPageList(subIssue).get(offset);
		}
		return pageLoaderItem.getPageLoaderItemId();
	}

	private String createRequest(String action, String object, String id) {

		StringBuilder builder = new StringBuilder("http://");
		builder.append("api.publisher.example");
		builder.append("/");
		builder.append(AppVersion.getKey());
		builder.append("/");
		builder.append(StatsConstants.PATH_SUPLEMENT);
		builder.append("/");

		builder.append(getUserId());

		builder.append("/");

		builder.append(action);
		builder.append("/");

		builder.append(object);
		builder.append("/");

		builder.append(id);

		if (StatsConstants.IS_STATS_TEST) {
			builder.append(StatsConstants.STATS_TEST);
		}
		builder.append("?");
		builder.append(StatsConstants.DEVICE);
		builder.append(DeviceUtils.getDeviceId());
		return builder.toString();
	}

	/**
	 * Always returns DEFAULT_USER, so the user segment of the URL is 0 even when saveToBase stores
	 * a real user id.
	 */
	private String getUserId() {
		return StatsConstants.DEFAULT_USER;
	}
	
	/**
	 * The unsent rows and their JSON are loaded on the calling thread before the task is queued,
	 * so rows saved afterwards by pending sendAction tasks wait for the next call.
	 */
	public void sendStatistics() {

		// get all saved statistics with status unsend
		final List<Statistic> stats = Dao.getInstance(QuadeRexApp.getContext()).loadUnSendStatistics();
		
		
		if (stats == null || stats.size() == 0) {//if no statistics to send
			Log.v(DEBUG_TAG, "statistics no stats to send");
			return;
		} else {
			Log.v("", "statistics to  send "+stats.size());
		}
		
		Parser parser = new Parser();
		final String request = parser.createJsonFromStatistics(stats);
		// Skipped only for application type 38 without Veltetor statistics support.
		if ((QuadeRexApp.getApkVersion().getApplicationType() != 38)
				|| (QuadeRexApp.getApkVersion().haveSupportVeltetorStatistic()) ) {
			AsyncTask<Void, Void, Boolean> sendStatsTask = new AsyncTask<Void, Void, Boolean>() {

				@Override
				protected void onPreExecute() {
				}

				@Override
				protected Boolean doInBackground(Void... params) {

					if (!QuadeRexApp.isConnection()) {
						return false;
					}

					ApiCommunication api = new ApiCommunication();
					String response = api.sendMultiStat(request);
					Parser parser = new Parser();
					return parser.parseMultiStatsSendResponse(response);

				}

				@Override
				protected void onPostExecute(Boolean result) {

					if (result) {
						Log.v(DEBUG_TAG, "statistics send SUCCEED");
					} else {
						Log.v(DEBUG_TAG, "statistics send FAILED");
					}
					// if ok then change status to send
					if (result) {
						// Each row of the snapshot is updated to STATUS_SEND on the main thread;
						// after a failure or with no connection the rows stay unsent and are sent
						// again by the next call.
						Dao dao = Dao.getInstance(QuadeRexApp.getContext());
						for (Statistic stat : stats) {

							stat.setStatus(StatsConstants.STATUS_SEND);
							dao.updateObject(stat);
						}
					}
				}

			};

			sendStatsTask.executeOnExecutor(sExecutor, new Void[] {});
		}



	}

    /**
     * Sends open when send is true and close otherwise, with the element type as extra data, so
     * the id is reported as type_id; an element with a null id or type sends nothing. The two
     * branches are exact complements. With the flag true, an event goes out when wmode is 0 or the
     * type is full-screen only. With the flag false, an event goes out in exactly the remaining
     * case, so any element is reported under exactly one of the two flag values.
     */
    public void sendElementStats(Element element, boolean send, boolean isActionOnlyForFullScreen) {
        if(element != null && element.getId() != null && element.getType() != null) {
            String action = StatsConstants.ACTION_OPEN;
            if(!send) {
                action = StatsConstants.ACTION_CLOSE;
            }
            if(isActionOnlyForFullScreen) {
                if(element.getWmode() == 0 || (ReaderComponentsHelper.isElementOnlyInFullScreen(element.getType())) ) {
                    sendAction(action, StatsConstants.OBJ_ELEMENT, element.getId(), element.getType());
                }
            } else {
                if(element.getWmode() != 0) {
                    if(!ReaderComponentsHelper.isElementOnlyInFullScreen(element.getType())) {
                        sendAction(action, StatsConstants.OBJ_ELEMENT, element.getId(), element.getType());
                    }
                }

            }

        }
    }
}
