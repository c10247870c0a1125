/*
 * Inflates a notes-list header layout and passes taps on its refresh button to an optional
 * IListHeaderHandler, while setLastRefreshTimestamp writes caller-supplied text into the header's
 * info field. Every constructor runs init, so the click wiring exists however the view is created.
 */
package pl.quaderex.publisher.widget.style.leftmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import pl.veltetor.androidmagazine.R;

public class NoteListHeaderView extends FrameLayout implements View.OnClickListener{
	
	public interface IListHeaderHandler{
		public void onRefreshClicked();
	}
	
	private IListHeaderHandler mIListHeaderHandler = null;

	public NoteListHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public NoteListHeaderView(Context context) {
		super(context);
		init();
	}
	
	public NoteListHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	
	private void init(){
		LayoutInflater.from(getContext()).inflate(R.layout.notes_list_header, this);
		
		ImageButton ib = (ImageButton) findViewById(R.id.ib_refresh_notes);
		// If the inflated layout has no refresh button, no listener is attached and onClick is
		// never reached.
		if(ib != null){
			ib.setOnClickListener(this);
		}
	}

	/**
	 * @return the mIListHeaderHandler
	 */
	public IListHeaderHandler getIListHeaderHandler() {
		return mIListHeaderHandler;
	}

	/**
	 * @param iListHeaderHandler the mIListHeaderHandler to set
	 */
	public void setIListHeaderHandler(IListHeaderHandler iListHeaderHandler) {
		mIListHeaderHandler = iListHeaderHandler;
	}
	
	public void setLastRefreshTimestamp(String value){
		TextView tv = (TextView) findViewById(R.id.tv_notes_list_header_info);
		if(tv!=null){
			// A null value leaves the text already shown in place instead of clearing it.
			if(value!=null)
				tv.setText(value);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ib_refresh_notes:
			// With no handler set, a refresh tap is ignored.
			if(mIListHeaderHandler!=null){
				mIListHeaderHandler.onRefreshClicked();
			}
			break;
		}
	}
}
