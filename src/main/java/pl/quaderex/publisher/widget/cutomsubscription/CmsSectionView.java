/*
 * Frame view that inflates a layout holding a back bar and a web view, then shows stored HTML for
 * a named CMS section. The owner registers a CmsSectionHandler to hear about taps on the back bar,
 * and calls loadCmsSection to fill the web view with content read from the Dao.
 */
package pl.quaderex.publisher.widget.cutomsubscription;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.CmsSection;

public class CmsSectionView extends FrameLayout {

	private CmsSectionHandler mCmsSectionHandler = null;
	
	public CmsSectionView(Context context) {
		super(context);
		init(context);
	}
	
	public CmsSectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public CmsSectionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * Every constructor ends here; the listener reads the handler field at tap time, so a handler
	 * set after construction still gets the event.
	 */
	private void init(Context context) {
		LayoutInflater.from(getContext()).inflate(
				R.layout.cms_section_view, this);
		LinearLayout ll = (LinearLayout) this.findViewById(R.id.ll_cms_section_back);
		if (ll != null) {
			ll.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (mCmsSectionHandler != null) {
						mCmsSectionHandler.onCloseClicked();
					}
				}
			});
		}
	}
	
	/**
	 * Does nothing when the layout lacks the web view or no section matches cmsName, which leaves
	 * any earlier content in place.
	 */
	public void loadCmsSection(String cmsName) {
		WebView web = (WebView) findViewById(R.id.wv_cms_section);
		if (web != null) {
			// Transparent so the frame's own background shows behind the HTML.
			web.setBackgroundColor(Color.TRANSPARENT);
			CmsSection section = Dao.getInstance(QuadeRexApp.getContext()).selectCmsSectionByType(cmsName);
			if (section != null) {
				web.loadData(section.getContent(), "text/html; charset=UTF-8", "UTF-8");
			}
		}
	}

	public CmsSectionHandler getCmsSectionHandler() {
		return mCmsSectionHandler;
	}

	public void setCmsSectionHandler(CmsSectionHandler mCmsSectionHandler) {
		this.mCmsSectionHandler = mCmsSectionHandler;
	}

	public interface CmsSectionHandler {
		void onCloseClicked();
	}
}
