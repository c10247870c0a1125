/*
 * Base full-screen activity for showing one element: it keeps the screen on, dims the system bars,
 * hides the top bar and builds an ElementHelper from the launching intent. Subclasses post
 * DO_STH_DELAYED to mHandler to have delayedFunction run later; it does nothing unless overridden.
 */
package pl.quaderex.publisher.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import pl.quaderex.publisher.ui.util.ElementHelper;

public class MainElementActivity extends BaseActivity {

	protected final int DO_STH_DELAYED = -1;
	protected ElementHelper mElementHelper;
	protected final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DO_STH_DELAYED:
				delayedFunction();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			Window w = getWindow(); 
	        w.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
	        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
	        		| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	        w.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	        
        } catch (NoSuchMethodError e) {
        	// system UI visibility is not available on older devices
        }

		getTopBarView().setVisibility(View.GONE);
		// mElementHelper stays null when the intent lacks the "-1" extra, so subclasses must check
		// it before use.
		if (getIntent().getStringExtra("-1") != null) {
			mElementHelper = new ElementHelper(getIntent().getStringExtra(
					"-1"));
		}

	}

	protected void delayedFunction() {

	}

	@Override
	protected void onDestroy() {
		if (mHandler != null) {
			// Drops queued delayed messages so delayedFunction never runs after the activity is
			// destroyed.
			mHandler.removeMessages(DO_STH_DELAYED);
		}
		super.onDestroy();
	}

}
