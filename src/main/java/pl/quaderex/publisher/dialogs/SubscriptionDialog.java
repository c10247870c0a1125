/*
 * Shows either the expiry date of an active subscription or a list of buy buttons, one per
 * Subscription, chosen in onCreate by isActiveSubscription. The layout is the app's custom layout
 * when the apk version provides one, and otherwise one of two built-in layouts. Only the built-in
 * path also fills the licence expiry line through handleVFPLicenceInfo. Tapping a button passes
 * its Subscription to the helper's onBuyClicked and then dismisses the dialog. Detaching from the
 * window drops the helper, info and context references.
 */
package pl.quaderex.publisher.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.billing.utils.Subscription;
import pl.quaderex.publisher.billing.utils.SubscriptionInfo;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.customauth.CustomLicence;
import pl.quaderex.publisher.objects.customauth.CustomLoginResult;
import pl.quaderex.publisher.objects.customauth.CustomUser;

public class SubscriptionDialog extends Dialog {
	
	private SubscriptionDialogHelper mSubscriptionDialogHelper = null;
	private SubscriptionInfo mSubscriptionInfo = null;
	private Context mContext;

	public SubscriptionDialog(Context context, SubscriptionDialogHelper clickListener, final SubscriptionInfo subscriptionInfo) {
		super(context, R.style.dialog_style);
		// A color value of 0 is fully transparent, so only the layout's own background shows
		// around the content.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		mContext = context;
		mSubscriptionDialogHelper = clickListener;
		mSubscriptionInfo = subscriptionInfo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Custom dialog
		if (QuadeRexApp.getApkVersion().getCustomSubscriptionDialog() > -1) {
			setContentView(QuadeRexApp.getApkVersion().getCustomSubscriptionDialog());
			
			if (mSubscriptionInfo.isActiveSubscription()) {
				setValuesForBought();
			} else {
				setValuesForListOfSubscriptions();
			}

		} else {
			// The rest and default dialogs
			if (mSubscriptionInfo.isActiveSubscription()) {
				setContentView(R.layout.dialog_subscription_bought);
				// This must come after setContentView, because it looks up a view in the inflated
				// layout.
				handleVFPLicenceInfo();
				setValuesForBought();
			} else {
				setContentView(R.layout.dialog_subscription_list);
				handleVFPLicenceInfo();
				setValuesForListOfSubscriptions();
			}
		}
		
	}

	private void handleVFPLicenceInfo() {
		if (QuadeRexApp.amIlogged()) {
			int appType = QuadeRexApp.getApkVersion().getApplicationType();
			// application types that show the licence expiry date
			if (appType == 35 || appType == 34 || appType == 33) {
				TextView view = (TextView)findViewById(R.id.active_subscription_vfp);
				// The view is optional, so a layout without active_subscription_vfp simply skips
				// the licence line.
				if (view != null) {
					view.setVisibility(View.VISIBLE);
					String result = null;
					
					CustomUser user = QuadeRexApp.getCustomUser();
					if (user != null) {
						CustomLoginResult loginResult = user.getLoginResult();
						if (loginResult != null) {
							CustomLicence licence = loginResult.getLicence();
							if (licence != null) {
								try {
									long to = licence.getTo();
									// The licence end is stored in seconds while Date takes
									// milliseconds, so 1000 s becomes 1000000 ms, and the date is
									// formatted in the device's default time zone.
									Date date = new Date(to * 1000);
									SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
									result = String.format(mContext.getString(R.string.licence_active_to), sdf.format(date));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
					// A missing user, login result or licence, or any exception while formatting,
					// leaves result null, so the view keeps its layout text.
					if (!TextUtils.isEmpty(result)) {
						view.setText(result);
					}
				}
			}
		}
	}

	private void setValuesForBought() {
		TextView textVal1 = (TextView)findViewById(R.id.tv_subs_expire_date);
		
		if (textVal1 != null) {
			if (mSubscriptionInfo != null)
				textVal1.setText(mSubscriptionInfo.getExpiredDay());
		}
	}
	
	private void setValuesForListOfSubscriptions() {
		LinearLayout ll = (LinearLayout)findViewById(R.id.ll_subs_for_items);
		// Each subscription adds a button followed by a spacer, so the list ends with a trailing
		// spacer, and a null list leaves the container empty.
		if (mSubscriptionInfo != null && mSubscriptionInfo.getSubscriptionList() != null) {
			for (final Subscription sub : mSubscriptionInfo.getSubscriptionList()) {
				ll.addView(getViewForSubscription(sub));
				ll.addView(getSeparateView());
			}
		}
	}
	
	private View getSeparateView() {
		View space = new View(mContext);
		// A blank 12 by 12 pixel view separates the buttons in the list.
		space.setLayoutParams(new TableLayout.LayoutParams(12, 12));
		
		return space;
	}
	
	private View getViewForSubscription(final Subscription sub) {
		Button btn = new Button(mContext);
		btn.setText(sub.getDescription());
		btn.setTextColor(Color.WHITE);
		btn.setTypeface(null, Typeface.BOLD);
		// The text size is in scaled pixels, while the padding below is in raw pixels.
		btn.setTextSize(20);
		btn.setBackgroundResource(R.drawable.bg_shape_with_rounded_corners);
		btn.setPadding(5, 5, 5, 5);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The captured sub belongs to this button, so each button reports its own plan,
				// and the dialog closes even when there is no helper.
				if (mSubscriptionDialogHelper != null)
					mSubscriptionDialogHelper.onBuyClicked(sub);
				
				dismiss();
			}
		});
		
		return btn;
	}
	
	@Override
	public void onDetachedFromWindow() {
		// Clearing these ends the dialog's hold on the caller's listener and context once it
		// leaves the window.
		mSubscriptionDialogHelper = null;
		mSubscriptionInfo = null;
		mContext = null;
		super.onDetachedFromWindow();
	}
	
	public interface SubscriptionDialogHelper {
		void onBuyClicked(Subscription subscription);		
	}

}
