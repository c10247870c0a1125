/*
 * Shows a download-and-share panel for a file in one of three states: need download, downloading
 * or downloaded. The state picks the button label, the message text and whether the progress bar
 * shows. A button tap hands the current state to the FileFrameManager, which decides what to do
 * and reports any new state through changeState. The redraw goes through a Handler, so changeState
 * may be called from a background thread.
 */
package pl.quaderex.publisher.widget.elements;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import pl.veltetor.androidmagazine.R;

public class FileFrameLayout extends FrameLayout{

	public static final int STATE_NEED_DOWNLOAD = 1;
	public static final int STATE_DOWNLOADING = 2;
	public static final int STATE_DOWNLOADED = 3;

	private int mCurrentState = STATE_NEED_DOWNLOAD;
	
	private final int RELOAD = 10;

	private FileFrameManager mFileFrameManager = null;

	/**
	 * Built on the thread that creates the view, so RELOAD is handled on that thread's looper.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RELOAD:
				setViewForCurrentState();
				break;

			default:
				break;
			}
		};
	};
	
	public interface FileFrameManager{
		public void onCliked(int state);
	}
	
	public FileFrameLayout(Context context) {
		super(context);
		init(context);
	}

	public FileFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FileFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	public FileFrameLayout(Context context, int currentState, FileFrameManager fileFrameManager) {
		super(context);
		mFileFrameManager = fileFrameManager;
		// The state is stored before init so the first layout already reflects it.
		mCurrentState = currentState;
		init(context);
		
	}
	
	private void init(Context context){
		LayoutInflater mInflater = LayoutInflater.from(getContext());
		mInflater.inflate(R.layout.frame_file, this);
		Button btn = (Button)findViewById(R.id.btn_frame);
		// mOnClickListener is a field initializer, which runs before any constructor body, so it
		// is already set here.
		btn.setOnClickListener(mOnClickListener);
		setViewForCurrentState();
	}
	OnClickListener mOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (mFileFrameManager != null)
				mFileFrameManager.onCliked(mCurrentState);
				
			
		}
	};
	
	private void setViewForCurrentState(){
		Button btn = (Button)findViewById(R.id.btn_frame);
		ProgressBar loadingBar = (ProgressBar)findViewById(R.id.pb_frame_file_loading);
		TextView tv = (TextView)findViewById(R.id.tv_frame_file_message);

		switch (mCurrentState) {
		
		case STATE_NEED_DOWNLOAD : 
			loadingBar.setVisibility(View.GONE);
			btn.setText(getResources().getString(R.string.btn_download));
			tv.setText(getResources().getString(R.string.download_file_to_share));
			break;
			
		case STATE_DOWNLOADING : 
			loadingBar.setVisibility(View.VISIBLE);
			btn.setText(getResources().getString(R.string.btn_cancel));
			tv.setText(getResources().getString(R.string.download_in_progress));
			break;	
			
		case STATE_DOWNLOADED : 
			loadingBar.setVisibility(View.GONE);
			btn.setText(getResources().getString(R.string.btn_share));
			tv.setText(getResources().getString(R.string.share_yout_file));
			break;
			
		// An unknown state leaves the labels and progress bar as the layout inflated them.
		default:
			break;
		}
		
	}
	
	public void changeState(int state){
		mCurrentState = state;
		// After destroyFrame the handler is null, so the state is stored but the view is not
		// redrawn.
		if(mHandler != null)
			mHandler.sendEmptyMessage(RELOAD);
	}
	
	public void destroyFrame(){
		if(mHandler != null){
			mHandler.removeMessages(RELOAD);
			mHandler = null;
		}
		
		// The button still holds the listener object, but with the manager cleared its taps do
		// nothing.
		mOnClickListener = null;
		mFileFrameManager = null;
	}


}
