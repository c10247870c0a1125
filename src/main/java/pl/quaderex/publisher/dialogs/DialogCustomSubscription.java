/*
 * Displays a list of subscriptions in a layout chosen by the app's version configuration and can
 * swap that list for a CMS content section. Subscription clicks arrive through the
 * SubscriptionsView handler and go to the SubscriptionDialogHelper as a purchase request before
 * the dialog closes. Tapping the top or bottom section area hides the list and loads the named CMS
 * section. The section's close callback shows the list again.
 */
package pl.quaderex.publisher.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.billing.utils.Subscription;
import pl.quaderex.publisher.billing.utils.SubscriptionInfo;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.widget.cutomsubscription.CmsSectionView;
import pl.quaderex.publisher.widget.cutomsubscription.SubscriptionsView;

public class DialogCustomSubscription extends Dialog implements SubscriptionsView.SubscriptionsViewHandler, CmsSectionView.CmsSectionHandler, View.OnClickListener
{
	private SubscriptionDialog.SubscriptionDialogHelper mSubscriptionDialogHelper = null;
	private SubscriptionInfo mSubscriptionInfo = null;
	private CmsSectionView mCmsSectionView = null;
	private SubscriptionsView mSubscriptionsView = null; 
	
	public DialogCustomSubscription(Context context, SubscriptionDialog.SubscriptionDialogHelper subscriptionDialogHelper, SubscriptionInfo subscriptionInfo) 
	{
		super(context, R.style.dialog_style);
		
		// A zero color is fully transparent, so the default dialog window background is not drawn
		// behind the layout.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		
		mSubscriptionDialogHelper = subscriptionDialogHelper;
		mSubscriptionInfo = subscriptionInfo;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(QuadeRexApp.getApkVersion().getCustomSubscriptionDialog());
		
		mCmsSectionView = (CmsSectionView) findViewById(R.id.cms_sections_view);
		if (mCmsSectionView != null)
		{
			mCmsSectionView.setCmsSectionHandler(this);
		}
		
		mSubscriptionsView = (SubscriptionsView) findViewById(R.id.subscriptions_view);
		if (mSubscriptionsView != null)
		{
			mSubscriptionsView.setSubscriptionsViewHandler(DialogCustomSubscription.this);
			mSubscriptionsView.setSubscriptionInfo(mSubscriptionInfo);
		}
		
		// subscriptionInfo must be non-null here because it is read without a check; an active
		// subscription switches the view to its bought state instead of the purchase list.
		if (mSubscriptionInfo.isActiveSubscription()) 
		{
			if (mSubscriptionsView != null)
			{
				mSubscriptionsView.setValuesForBought();
			}
		}
		else
		{
			if (mSubscriptionsView != null)
			{
				mSubscriptionsView.setValuesForListOfSubscriptions();
			}			
		}

		LinearLayout top = (LinearLayout) findViewById(R.id.ll_cms_section_top);
		LinearLayout bottom = (LinearLayout) findViewById(R.id.ll_cms_section_bottom);
		// Section listeners are attached only when both areas exist in the chosen layout.
		if(top != null && bottom != null)
		{
			top.setOnClickListener(this);
			bottom.setOnClickListener(this);
		}
	}
	
	@Override
	public void onDetachedFromWindow() 
	{
		
		// Once these are cleared, a later subscription click only dismisses the dialog without
		// reaching the helper.
		mSubscriptionDialogHelper = null;
		mSubscriptionInfo = null;
		
		super.onDetachedFromWindow();
	}

	@Override
	public void onSubscritpionClicked(Subscription subscription) 
	{
		if (mSubscriptionDialogHelper !=null)
        {
            mSubscriptionDialogHelper.onBuyClicked(subscription);
        }
        dismiss();
	}
	
	@Override
	public void onCmsSectionSelected(String name) 
	{
		if (mSubscriptionsView != null)
		{
			mSubscriptionsView.setVisibility(View.GONE);
		}
		
		if (mCmsSectionView != null)
		{
			mCmsSectionView.setVisibility(View.VISIBLE);
			mCmsSectionView.loadCmsSection(name);
		}
	}
	
	@Override
	public void onCloseClicked() 
	{
		if (mSubscriptionsView != null)
		{
			mSubscriptionsView.setVisibility(View.VISIBLE);
		}
		
		if (mCmsSectionView != null)
		{
			mCmsSectionView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) 
	{
		// Maps the tapped area to a section name, for example the top area to OFFERS_SECTION; any
		// other id leaves it null and nothing changes.
		String selectedCms = null;
		switch (v.getId())
		{
			case R.id.ll_cms_section_top:
			{
				selectedCms = "OFFERS_SECTION";
			} break;
			
			case R.id.ll_cms_section_bottom:
			{
				selectedCms = "OTHER_SECTION";
			} break;
		}
		
		if (selectedCms != null)
		{
			onCmsSectionSelected(selectedCms);
		}
	}
}
