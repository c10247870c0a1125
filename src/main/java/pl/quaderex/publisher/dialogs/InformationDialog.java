/*
 * Shows a details dialog for one item, with its labels and values taken from an ItemInformation
 * and a cover image read from local storage. When the cover file is missing and there is a
 * connection, setImage starts a download through DownloadManager. When the download finishes, the
 * listener posts RELOAD_IMAGE to mHandler, which calls setImage again to read the newly saved
 * file. A touch on the outer layout dismisses the dialog, and a touch on the inner layout calls
 * the helper's onOpenClicked.
 */
package pl.quaderex.publisher.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.Constant;
import pl.quaderex.publisher.communication.DownloadManager;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.IGetObject;
import pl.quaderex.publisher.objects.ItemInformation;
import pl.quaderex.publisher.objects.Publisher;
import pl.quaderex.publisher.util.StorageManger;

public class InformationDialog extends Dialog {
	
	private IGetObject mObject;
	private InfomrationDialogHelper mInfomrationDialogHelper = null;
	/**
	 * The same file name is used for the local read path and the download target, so a finished
	 * download is saved where setImage looks next.
	 */
	private final String NAME_OF_COVER_FILE = "details_cover";
	
	public InformationDialog(Context context, InfomrationDialogHelper clickListener, IGetObject object) {
		super(context, R.style.dialog_style);
		mInfomrationDialogHelper = clickListener;
		mObject = object;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The cast requires the passed object to be an ItemInformation, and its layout must
		// contain every view id that setValues looks up without a null check.
		ItemInformation itemInformation = (ItemInformation)mObject;
		setContentView(itemInformation.getLayoutId());
		
		setValues(itemInformation);
	}

	private void setValues(final ItemInformation itemInformation) {
		LinearLayout ll = (LinearLayout)findViewById(R.id.ll_dialog_info_main_layout);
		LinearLayout subll = (LinearLayout)findViewById(R.id.ll_dialog_info_sub_layout);
		
		TextView textDesc1 = (TextView)findViewById(R.id.tv_item_info_desc1);
		TextView textDesc2 = (TextView)findViewById(R.id.tv_item_info_desc2);
		TextView textDesc3 = (TextView)findViewById(R.id.tv_item_info_desc3);
		TextView textVal1 = (TextView)findViewById(R.id.tv_item_info_val1);
		TextView textVal2 = (TextView)findViewById(R.id.tv_item_info_val2);
		TextView textVal3 = (TextView)findViewById(R.id.tv_item_info_val3);
		
		if (itemInformation != null) {
			// The desc getters return string resource ids, which are resolved here, while the
			// value getters return plain text.
			textDesc1.setText(getContext().getResources().getString(itemInformation.getDesc1()));
			textDesc2.setText(getContext().getResources().getString(itemInformation.getDesc2()));
			textDesc3.setText(getContext().getResources().getString(itemInformation.getDesc3()));
			textVal1.setText( itemInformation.getValue1());
			String value = itemInformation.getValue2();
			// A null or "-1" second value hides both its label and its value, leaving only two
			// pairs on screen.
			if (value != null && !value.equals("-1")) {
				textVal2.setText(value);
			} else {
				textVal2.setVisibility(View.GONE);
				textDesc2.setVisibility(View.GONE);
			}
			textVal3.setText(itemInformation.getValue3());
			
			// The selected state lets long values scroll when the layout sets marquee ellipsizing
			// on these views.
			textVal1.setSelected(true);
			textVal2.setSelected(true);
			textVal3.setSelected(true);
		}
		
		ll.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the outer layout closes the dialog, and returning false leaves the
				// event unconsumed.
				dismiss();
				return false;
			}
		});
		
		
		subll.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// The helper may be null, in which case touches on the inner layout do nothing.
				if (mInfomrationDialogHelper != null)
					mInfomrationDialogHelper.onOpenClicked();
				return false;
			}
		});
		setImage();
	}



	private final int RELOAD_IMAGE = 74;
	/**
	 * The handler is created in a field initializer, so it is bound to the thread that constructs
	 * the dialog, and setImage runs there whatever thread the download listener reports on.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case RELOAD_IMAGE:
				setImage();
				break;

			default:
				break;
			}
		}
	};
	
	private void setImage() {
		ImageView mCoverImage = (ImageView)findViewById(R.id.iv_dialog_information_cover);
		int size = 300;
		String description = "?width=";
		// The path is built as base path, child path, cover id and file name, e.g. child "covers"
		// and cover 12 give "<base>covers/12/details_cover".
		File image = new File(StorageManger.getBasePath() + mObject.getChildPath() + "/" + mObject.getCoverId() + "/" + NAME_OF_COVER_FILE);
		// For a Publisher the object id is joined directly to the file name with no slash, e.g. id
		// 7 gives "<base><child>/7details_cover".
		if(mObject instanceof Publisher){
			image = new File(StorageManger.getBasePath() + mObject.getChildPath() + "/" + mObject.getObjectId() + NAME_OF_COVER_FILE);
		}
		Log.v("LOGO PATH", "LOGO PATH " + image.getAbsolutePath());
		if(image.exists()){
			try {
				Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath());
				if(mCoverImage != null){
					mCoverImage.setImageBitmap(bitmap);
					mCoverImage.setBackgroundResource(R.drawable.my_shadow);
				}
			} catch (OutOfMemoryError e) {
				// cover too large to decode, leave the image unset
			}
			
		}else{
			// not cached yet: download it, the listener reloads the image when done
			if(QuadeRexApp.isConnection()){
				// The size and description pieces form a "?width=300" query, e.g. publisher 7
				// requests MAIN + "logo/7/?width=300".
				DownloadManager managerDownload = DownloadManager.getInstance();
				if(mObject instanceof Publisher){
					managerDownload.download(Constant.MAIN + "logo/" + mObject.getObjectId() + "/" + description + size, -1, -1, 
							"/veltetor/" + mObject.getChildPath() + "/" + mObject.getObjectId() + NAME_OF_COVER_FILE, mDownloadListener);
				}else{
					// A production API requests MAIN + "page/12.jpg?width=300" for cover 12, and
					// any other API requests MAIN_SHORT + "page/12/?width=300".
					if(QuadeRexApp.getApkVersion().isProductionApi()){
						managerDownload.download(Constant.MAIN + "page/" + mObject.getCoverId() + ".jpg" + description + size, -1, -1, 
								"/veltetor/" + mObject.getChildPath() + "/" + mObject.getCoverId() + "/" + NAME_OF_COVER_FILE, mDownloadListener);
					}else{
						managerDownload.download(Constant.MAIN_SHORT + "page/" + mObject.getCoverId() + "/" + description + size, -1, -1, 
								"/veltetor/" + mObject.getChildPath() + "/" + mObject.getCoverId() + "/" + NAME_OF_COVER_FILE, mDownloadListener);
					}
				}
			}
		}
	}
	
	private DownloadManager.DownloadListener mDownloadListener = new DownloadManager.DownloadListener() {
		
		@Override
		public void onDownloadStart(String url, int start) {
			Log.v("downloading", url);
		}
		
		@Override
		public void onDownloadProgress(String url, int progress) {
		}
		
		@SuppressLint("HandlerLeak")
		@Override
		public void onDownloadFinished(String url, int finish) {
			// The 1 ms delayed message queues the reload on the handler's thread instead of
			// calling setImage inside the callback.
			if(mHandler != null)
				mHandler.sendEmptyMessageDelayed(RELOAD_IMAGE, 1);
		}
		
		@Override
		public void onDownloadError(int errorCode) {
		}

		@Override
		public void onDownloadCanceled(String url) {
		}
	};
	
	/**
	 * The creator implements this callback, and it is called from the inner layout's touch
	 * listener rather than from a click listener.
	 */
	public interface InfomrationDialogHelper {
		void onOpenClicked();
		
	}

}
