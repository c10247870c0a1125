/*
 * Base fragment for the back side of a reader card: subclasses receive an element id and the host
 * activity in loadData and release their content in unLoadData. mHandler routes DO_STH_DELAYED
 * messages to the overridable delayedFunction hook, and destroy drops any that are still pending.
 */
package pl.quaderex.publisher.ui.highapi;

import android.app.Activity;
import android.app.Fragment;
import android.os.Handler;
import android.os.Message;

import pl.quaderex.publisher.ui.util.ElementHelper;

/**
 * Card back abstract fragment
 */
public abstract class CardBack extends Fragment
{
	protected ElementHelper mElementHelper;
	protected final int DO_STH_DELAYED = -1;
	
	protected final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
				case DO_STH_DELAYED:
					delayedFunction();
				break;
			}
		}
	};
	
	public abstract void loadData(final String currentElelementId, final Activity context);

	public abstract void unLoadData();
	
	protected void delayedFunction() {
		
	}

	protected void destroy()
	{
		if (mHandler != null)
			mHandler.removeMessages(DO_STH_DELAYED);
	}
}
