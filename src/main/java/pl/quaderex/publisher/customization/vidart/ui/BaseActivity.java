/*
 * Base activity for the customized screens. It installs a shared layout with a top bar and a
 * content container, and sends setContentView into that container. It owns at most one loading
 * dialog, dismissed on pause and on destroy. It also routes navigation by type to the pages screen
 * or the reader, and offers info dialogs and a mail chooser.
 */
package pl.quaderex.publisher.customization.vidart.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.BackgroundDrawable;
import pl.quaderex.publisher.customization.vidart.TopBarView;
import pl.quaderex.publisher.dialogs.DialogHelper;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.ui.PagesActivity;

public class BaseActivity extends Activity {
	
	/**
	 * Null means no loading dialog is showing; showLoadingDialog creates one only while this is
	 * null.
	 */
	private Dialog mLoadingDialog;
	private TopBarView mTopBarView;
	
	public static final String OPEN_EXPLORER = "explore_activity";
	public static final String OPEN_READER = "reader_activity";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable( new BackgroundDrawable(this, R.drawable.v_bg, R.drawable.v_bg) );
		
		// The super call is needed because this class overrides setContentView to inflate into
		// R.id.content, which exists only after this base layout is set. Subclasses must therefore
		// call super.onCreate before their own setContentView.
		super.setContentView(R.layout.v_base);
		mTopBarView = (TopBarView)findViewById(R.id.topbar);
	}
	
	@Override
	protected void onDestroy() {
		if (mLoadingDialog != null)
		{
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void setContentView(int layoutResId) {
		ViewGroup viewGroup = (ViewGroup)findViewById(R.id.content);
		
		// Inflated views are appended, and earlier content in the container is kept.
		LayoutInflater.from(this).inflate(layoutResId, viewGroup);
	}
	
	@Override
	public void setContentView(View view) {
		ViewGroup viewGroup = (ViewGroup)findViewById(R.id.content);
		
		// Unlike the resource variant, this replaces any existing content.
		viewGroup.removeAllViews();
		viewGroup.addView(view, 
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
	}
	
	public TopBarView getTopBarView() {
		return mTopBarView;
	}

	@Override
	protected void onResume() {		
		super.onResume();
	}
	
	/**
	 * A type matching neither constant does nothing, and a null type throws. For the reader,
	 * having neither a connection nor local content shows an info dialog instead.
	 */
	public void startNextActivity(String id, String type,String typeActivity){

		if (type.equals(OPEN_EXPLORER)){
			Intent newIntent = new Intent(this,PagesActivity.class);
			newIntent.putExtra("transported_id", id);				
			newIntent.putExtra("TYPE_ACTIVITY", typeActivity);
			startActivity(newIntent);		
		}
		else if(type.equals(OPEN_READER)){
			if( QuadeRexApp.isConnection() || isContent(id) ){			
				startReaderActivity(id);
			}
			else{
				showInfoDialog(getString(R.string.dialog_info_title),getString(R.string.dialog_nothing_to_show));
			}
			
		}
	
	}
	
	private boolean isContent(String id) {
		return false;
	}

	private void startReaderActivity(String id) {
		
	}

	@Override
	protected void onPause() {
		// Hiding on pause keeps the dialog from outliving the visible window; a later
		// showLoadingDialog creates a new one.
		hideLoadingDialog();
		
		super.onPause();
	}

	public void showLoadingDialog() {
		if (mLoadingDialog == null) {
			mLoadingDialog = DialogHelper.showLoadingDialog(this, true);
		}
	}

	public void hideLoadingDialog() {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
	}	
	
	/**
	 * Show information dialog
	 * 
	 * @param title	title of dialog
	 * @param message	text of dialog
	 */
	public void showInfoDialog(String title, String message) {
		DialogHelper.showMessageDialog(this, title, message, new DialogHelper.OnMessageListener() {
			@Override
			public void onClose() {}
		});

	}
	
	public void sendEmail(String content,String title,String address){
		
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		Spanned sendText = Html.fromHtml(content);	
         	 
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{address});
		// The subject is the title after a fixed prefix, and the HTML content is converted to
		// styled text first.
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,  "Vidart -" +title);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, sendText);
		startActivity(Intent.createChooser(emailIntent, "Send mail..."));				
		
	}
	
}
