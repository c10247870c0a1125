/*
 * Runs a check that reports to an ApiVersionHelper, based on the outcome of downloading the first
 * issue's cover. checkMyApiVersion starts a background task that asks SourceManager for the issue
 * list of the start object and, when it is not empty, downloads the cover; the listener turns the
 * result into a helper callback. destroy cancels the task and drops the helper, after which the
 * listener makes no further callbacks.
 */
package pl.quaderex.publisher.objects;

import android.os.AsyncTask;

import java.util.List;

import pl.quaderex.publisher.Constant;
import pl.quaderex.publisher.communication.DownloadManager;
import pl.quaderex.publisher.source.SourceManager;
import pl.quaderex.publisher.source.Validator;

public class ApiVersionManager
{

	public ApiVersionManager(ApiVersionHelper apiVersionController)
	{
		mApiVersionHelper = apiVersionController;
	}

	public void destroy()
	{
		if (mLoadTaskDataForStart != null)
		{
			mLoadTaskDataForStart.cancel(true);
			mLoadTaskDataForStart = null;
		}
		mDownloadListener = null;
		mApiVersionHelper = null;
	}

	ApiVersionHelper mApiVersionHelper = null;
	LoadTaskDataForStart mLoadTaskDataForStart = null;

	public interface ApiVersionHelper
	{
		public void onApiChecked(boolean isActual);

		public void onApiUnChecked();
	}

	public void checkMyApiVersion()
	{
		mLoadTaskDataForStart = new LoadTaskDataForStart();
		mLoadTaskDataForStart.execute(new Object());
	}

	private class LoadTaskDataForStart extends AsyncTask<Object, Object, Object>
	{
		@Override
		protected Object doInBackground(Object... arg0)
		{
			SourceManager mSourceManager = new SourceManager();
			IGetObject startIssue = new Validator().prepareObject(Constant.START_ID, "TYPE_ACTIVITY", false);

			List<IGetObject> issueList = mSourceManager.getIssueList(startIssue);
			if (issueList != null && issueList.size() > 0)
			{
				Issue issue = (Issue) issueList.get(0);
				DownloadManager downloadManger = new DownloadManager();
				// For cover id 12 this fetches MAIN_SHORT + "page/12/?width=200" into "/veltetor/" +
				// childPath + "/12/test".
				downloadManger.download(Constant.MAIN_SHORT + "page/" + issue.getCoverId() + "/?width=" + 200, -1, -1,
						"/veltetor/" + issue.getChildPath() + "/" + issue.getCoverId() + "/test", mDownloadListener);
			}
			else
			{
				// An empty or null issue list reports onApiUnChecked, called from the background
				// thread; copying the field first keeps a concurrent destroy from nulling it
				// between the check and the call.
				ApiVersionHelper apiVersionHelper = mApiVersionHelper;
				if (apiVersionHelper != null)
				{
					apiVersionHelper.onApiUnChecked();
				}
			}

			return null;
		}
	}

	DownloadManager.DownloadListener mDownloadListener = new DownloadManager.DownloadListener()
	{

		@Override
		public void onDownloadStart(String relativeUrl, int responseCode)
		{
		}

		@Override
		public void onDownloadProgress(String url, int progress)
		{
		}

		@Override
		public void onDownloadFinished(String url, int responseCode)
		{
			ApiVersionHelper apiVersionHelper = mApiVersionHelper;
			if (apiVersionHelper != null)
			{
				// A finished download reports false; an error with code -8 reports true, and any
				// other error reports nothing at all.
				apiVersionHelper.onApiChecked(false);
			}

		}

		@Override
		public void onDownloadError(int response)
		{
			ApiVersionHelper apiVersionHelper = mApiVersionHelper;
			if (apiVersionHelper != null)
			{
				if (response == -8)
				{
					apiVersionHelper.onApiChecked(true);
				}

			}

		}

		@Override
		public void onDownloadCanceled(String pathToFile)
		{
		}

	};

}
