/*
 * Frame view for the subscription screen, built from one inflated layout holding a header text, a
 * nested SubscriptionsList and a container for purchase buttons. The owner first passes a
 * SubscriptionInfo, then calls either setValuesForBought, which shows the expiry line and hides
 * the lower text and separator, or setValuesForListOfSubscriptions, which adds one green button
 * per offered Subscription. Both paths may call setList, which hides the header and reveals the
 * nested list once the user has at least one access. Button taps go to the registered
 * SubscriptionsViewHandler.
 */
package pl.quaderex.publisher.widget.cutomsubscription;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.authorization.FlatAccess;
import pl.quaderex.publisher.billing.utils.Subscription;
import pl.quaderex.publisher.billing.utils.SubscriptionInfo;
import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.main.QuadeRexApp;

public class SubscriptionsView extends FrameLayout {
	
	private SubscriptionsViewHandler mSubscriptionsViewHandler;
	
	private SubscriptionInfo mSubscriptionInfo = null;

	public SubscriptionsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public SubscriptionsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public SubscriptionsView(Context context){
        super(context);
        init(context);
    }
	
	private void init(Context context) {
		LayoutInflater.from(getContext()).inflate(
                R.layout.subscription_list, this);
	}
	
	/**
	 * Uses the same source order as SubscriptionsList, access groups first and then the Dao by
	 * user id; a NullPointerException anywhere leaves both views as they were.
	 */
	private void setList(){
		try {
			List<FlatAccess> access = QuadeRexApp.getUser_2()
					.getAccessGroups();
			if(access == null){
				access = Dao.getInstance(QuadeRexApp.getContext()).getCurrentSubscriptionsForUser(QuadeRexApp.getUser_2().getId());
			}
			if (access.size() > 0) {
				TextView textVal1 = (TextView) findViewById(R.id.tv_cms_sumbscription_top);
				textVal1.setVisibility(View.GONE);
				SubscriptionsList s = (SubscriptionsList) findViewById(R.id.sl_view);
				s.setVisibility(View.VISIBLE);
			}
		}catch(NullPointerException e){
			
		}
	}
	
	public void setValuesForBought() {
		
		TextView textVal1 = (TextView) findViewById(R.id.tv_cms_sumbscription_top);
		// Reads the info without a null check, so setSubscriptionInfo must come first. A missing
		// expiry, null or the literal text "null", shows "-" and runs setList; the header text is
		// then still set, though setList may already have hidden it.
		String value = mSubscriptionInfo.getExpiredDay();
		if(value == null || value.equals("null")){
			value = "-";
			setList();
			
		}
		textVal1.setText(getContext().getText(R.string.cms_section_sub_line_top)
				+ " " + value);
		View v = findViewById(R.id.v_separator_dialog_subscription);
		if(v != null){
			v.setVisibility(View.GONE);
		}
		TextView textVal2 = (TextView) findViewById(R.id.tv_cms_sumbscription_bottom);
		if(textVal2 != null){
			textVal2.setVisibility(View.GONE);
		}
		
	}
	
	public void setValuesForListOfSubscriptions(){
		setList();
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll_subs_for_items);
		// Each subscription adds a button followed by a 1x1 spacer; nothing is cleared first, so
		// every call appends another set.
		if(mSubscriptionInfo != null && mSubscriptionInfo.getSubscriptionList() != null){
			for(Subscription sub : mSubscriptionInfo.getSubscriptionList()){
				ll.addView(getViewForSubscription(sub));
				ll.addView(getSeparateView());
			}
		}
	}
	
	private View getSeparateView() {
		View space = new View(getContext());
		space.setLayoutParams(new FrameLayout.LayoutParams(1, 1));
		return space;
	}

	/**
	 * The final sub is captured by the listener, so each button reports its own Subscription; the
	 * handler field is read at tap time.
	 */
	private View getViewForSubscription(final Subscription sub){
		Button btn = new Button(getContext());
		btn.setText(sub.getDescription());
		btn.setTextColor(Color.WHITE);
		btn.setTypeface(null, Typeface.BOLD);
		btn.setTextSize(20f);
		btn.setBackgroundColor(getContext().getResources().getColor(R.color.green));
		btn.setPaddingRelative(5, 5, 5, 5);
		btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mSubscriptionsViewHandler != null) {
					mSubscriptionsViewHandler.onSubscritpionClicked(sub);
				}
			}
		});
		return btn;
	}
	
	public SubscriptionsViewHandler getSubscriptionsViewHandler() {
		return mSubscriptionsViewHandler;
	}

	public void setSubscriptionsViewHandler(SubscriptionsViewHandler handler) {
		this.mSubscriptionsViewHandler = handler;
	}

	public void setSubscriptionInfo(SubscriptionInfo subscriptionInfo) {
		this.mSubscriptionInfo = subscriptionInfo;
	}

	public interface SubscriptionsViewHandler {
		public void onSubscritpionClicked(Subscription sub);
		public void onCmsSectionSelected(String cmsName);
	}
}
