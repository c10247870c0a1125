/*
 * Plain holder for a subscription state: an active flag that starts false, an expiry day kept as
 * text, and a list of subscriptions.
 */
package pl.quaderex.publisher.billing.utils;

import java.util.List;

public class SubscriptionInfo {

	private boolean activeSubscription = false;
	private String mExpiredDay;
	
	/**
	 * Stays null until setSubscriptionList is called, so callers of getSubscriptionList must
	 * handle null.
	 */
	private List<Subscription> mSubscriptionList = null;

	public String getExpiredDay() {
		return mExpiredDay;
	}

	public void setExpiredDay(String mExpiredDay) {
		this.mExpiredDay = mExpiredDay;
	}

	public boolean isActiveSubscription() {
		return activeSubscription;
	}

	public void setActiveSubscription(boolean activeSubscription) {
		this.activeSubscription = activeSubscription;
	}

	public List<Subscription> getSubscriptionList() {
		return mSubscriptionList;
	}

	public void setSubscriptionList(List<Subscription> mSubscriptionList) {
		this.mSubscriptionList = mSubscriptionList;
	}
}
