/*
 * Stand-in for the Google Play In-app Billing v3 helper IabHelper (it talks to the Play Store
 * billing service, which is not rebuilt here). It answers unpaid: setup succeeds, the inventory
 * owns nothing and a purchase flow ends without a purchase. Only a test's own call to
 * recordOwnedPurchase makes it report a purchase.
 */
package pl.quaderex.publisher.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Only what billing.PurchaseManager calls. As with the Play Store, setup, the inventory query and
 * the purchase flow answer later on the main thread; nothing answers after dispose.
 */
public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

	private static final String TAG = "IabHelper";
	private static final String ITEM_TYPE_INAPP = "inapp";

	/** Purchases a test recorded as owned; empty in the app. */
	private static final List<Purchase> sOwnedPurchases = new ArrayList<Purchase>();

	/** Read by PurchaseManager directly: an inventory query or purchase flow is running. */
	boolean mAsyncInProgress = false;
	private boolean mDebugLog = false;
	private boolean mDisposed = false;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public IabHelper(Context context, String base64PublicKey) {
	}

	/**
	 * For tests only: records the purchase as owned, so the inventory lists it and a purchase flow
	 * for its sku reports it. A purchase without an item type counts as "inapp".
	 */
	public static void recordOwnedPurchase(Purchase purchase) {
		if (purchase.getItemType() == null) {
			purchase.setItemType(ITEM_TYPE_INAPP);
		}
		synchronized (sOwnedPurchases) {
			sOwnedPurchases.add(purchase);
		}
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		answer(new Runnable() {
			@Override
			public void run() {
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		});
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		flagStartAsync("refresh inventory");
		answer(new Runnable() {
			@Override
			public void run() {
				flagEndAsync();
				listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
						inventory());
			}
		});
	}

	public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
		return inventory();
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		launchPurchaseFlow(activity, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
	}

	/**
	 * No store screen opens. The flow ends as if the user cancelled it, unless a test recorded a
	 * purchase of this sku: then it reports that purchase.
	 */
	public void launchPurchaseFlow(Activity activity, final String sku, String itemType, int requestCode,
			final OnIabPurchaseFinishedListener listener, String extraData) {
		flagStartAsync("launchPurchaseFlow");
		answer(new Runnable() {
			@Override
			public void run() {
				flagEndAsync();
				Purchase owned = findOwned(sku);
				if (owned != null) {
					// as in the store, the purchase carries the payload of its flow
					owned.mDeveloperPayload = extraData;
					listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), owned);
				} else {
					listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
				}
			}
		});
	}

	/**
	 * No store activity is ever started, so no activity result belongs to this helper.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void flagEndAsync() {
		mAsyncInProgress = false;
	}

	public void dispose() {
		mDisposed = true;
		mAsyncInProgress = false;
	}

	private void flagStartAsync(String operation) {
		logDebug("Starting async operation: " + operation);
		mAsyncInProgress = true;
	}

	private void answer(final Runnable answer) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mDisposed) {
					answer.run();
				}
			}
		});
	}

	private static Inventory inventory() {
		synchronized (sOwnedPurchases) {
			return new Inventory(sOwnedPurchases);
		}
	}

	private static Purchase findOwned(String sku) {
		synchronized (sOwnedPurchases) {
			for (Purchase purchase : sOwnedPurchases) {
				if (purchase.getSku().equals(sku)) {
					return purchase;
				}
			}
		}
		return null;
	}

	private void logDebug(String message) {
		if (mDebugLog) {
			Log.d(TAG, message);
		}
	}
}
