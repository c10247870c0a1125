/*
 * Shows a Title's name and two buttons that open its child path in the explore activity. setObject
 * stores the Title and fills in the name. The two buttons differ only in the boolean passed to
 * startNextActivity, and only the newest button adds a breadcrumb. setCover does nothing here, so
 * the Handler's RELOAD_IMAGE branch has no visible effect. destroy removes queued messages, clears
 * the button listeners and drops the view references.
 */
package pl.quaderex.publisher.pages;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.main.BaseActivity;
import pl.quaderex.publisher.objects.IDoubleObject;
import pl.quaderex.publisher.objects.IGetObject;
import pl.quaderex.publisher.objects.Title;
import pl.quaderex.publisher.widget.topbar.paths.Crumb;

public class TitlePageView extends FrameLayout implements IPageView {

	private TextView mName;
	private Button mNewestBtn;
	private Button mArchieveBtn;
	private Title mTitle;
	private final int RELOAD_IMAGE = 0;
	private final WeakReference<BaseActivity> mActivityReference;
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RELOAD_IMAGE:
				setCover();
				break;
			default:
				break;
			}
		}
	};

	public TitlePageView(Context context, WeakReference<BaseActivity> activityReference) {
		super(context);
		mActivityReference = activityReference;
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.page_title, this);
		mName = (TextView) findViewById(R.id.tv_page_title_name);
		mNewestBtn = (Button) findViewById(R.id.btn_newset);
		mArchieveBtn = (Button) findViewById(R.id.btn_archieve);
		mNewestBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Needs setObject to have run and the activity to still be held, since both mTitle
				// and the weak reference's target are dereferenced.
				mActivityReference.get().startNextActivity(mTitle.getChildPath(), "explore_activity", false);
				Crumb.addCrumb(mTitle.getName());
			}
		});
		
		mArchieveBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same call as the newest button, but with true as the last argument and without
				// adding a crumb.
				mActivityReference.get().startNextActivity(mTitle.getChildPath(), "explore_activity", true);
			}
		});
	}

	private void updateValues() {
		if (mTitle != null) {
			// Before setObject runs, mTitle is null and the name keeps its layout text.
			mName.setText(mTitle.getName());
		}
	}

	@Override
	public void setCover() {
	
		
	}

	@Override
	public void setObject(IGetObject mObject) {
		mTitle = (Title) mObject;
		updateValues();
	}

	@SuppressLint("HandlerLeak") 
	@Override
	public void destroy() {
		if (mHandler != null) {
			mHandler.removeMessages(RELOAD_IMAGE);
			mHandler = null;
		}
		
		if (mName != null) {
			mName = null;
		}
		
		if (mNewestBtn != null) {
			// Removing the listeners keeps a click after destroy from calling startNextActivity.
			mNewestBtn.setOnClickListener(null);
			mNewestBtn = null;
		}
		
		if (mArchieveBtn != null) {
			mArchieveBtn.setOnClickListener(null);
			mArchieveBtn = null;
		}
	}

	@Override
	public void pasue() {
		
	}

	@Override
	public void setDoubleObject(IDoubleObject mObject) {
		
		
	}

	@Override
	public void setMultiObject(List<IGetObject> mObject) {
		
		
	}
}
