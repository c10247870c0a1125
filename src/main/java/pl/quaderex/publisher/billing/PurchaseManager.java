package pl.quaderex.publisher.billing;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pl.quaderex.publisher.billing.utils.Subscription;
import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.Issue;
import pl.quaderex.publisher.source.SourceManager;
import pl.quaderex.publisher.util.DateManager;

public class PurchaseManager {
		
	/**
	 * The request code passed to launchPurchaseFlow; handleActivityResult matches results against
	 * it.
	 */
	private static final int RC_REQUEST = 10001;
	
	public static final int PURCHASE_STATE_BOUGHT = 1;
	public static final int PURCHASE_STATE_UNBOUGHT = 2;
	public static final int PURCHASE_STATE_UNKNOWN = 3;
	
	private static PurchaseManager mInstance = null;
	private PurchaseHelper mPurchaseHelper = null;
	private IabHelper mHelper = null;
	/**
	 * Static, so these lists outlive any one instance and are shared through releaseIstance and
	 * getInstance cycles. Only softDestroy clears them.
	 */
	private static List<String> mOwnedSkus = null;
	private static List<Purchase> mPurchaseList = null;
	private Activity mActivity = null;
		
	/**
	 * Supported products
	 */
	public static final String TEST_PURCHASE_ISSUE_1 = "test_issue1";
	public static final String TEST_PURCHASE_ISSUE_2 = "test_issue2";
	public static final String TEST_PURCHASE_ISSUE_3 = "test_issue_3";
	public static final String TEST_PURCHASE_ISSUE_4 = "test_issue4";
	public static final String TEST_PURCHASE_ISSUE_5 = "test_issue5";
	
	public static final String TEST_PURCHASE_SUBSCRIPTION = "test_subscription";
	public static final String TEST_PURCHASE_SUBSCRIPTION2 = "test_subscription_year";
	public static final String TEST_PURCHASE_SUBSCRIPTION3 = "test_subscription_year2";
	public static final String TEST_PURCHASE_SUBSCRIPTION4 = "test_subscription_year3";
	public static final String TEST_PURCHASE_ID = null;
	/**
	 * Listener that's called when we finish querying the items and subscriptions we own
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		
		@Override
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {

	        if (result.isFailure()) {
	        	if(mPurchaseList == null)
	        		mPurchaseList = new ArrayList<Purchase>();

	        	if (mPurchaseHelper != null)
   		    		mPurchaseHelper.onShopContentLoaded();

	        } else {

	        	// Check for items we own.
	        	mOwnedSkus = inventory.getAllOwnedSkus();
	        	mPurchaseList = inventory.getAllPurchases();
	        	
	        	if(mPurchaseList == null)
	        		mPurchaseList = new ArrayList<Purchase>();
	        	
		        if ((mPurchaseList != null) && (mPurchaseList.size() > 0)) {
		        	saveOrUpdateBoughtListItems(mPurchaseList);
		        }
		        
		        /**
		         * Add last issue purchase before subscription
		         */
		        if (mPurchaseList != null) {
		        	// Runs for every owned purchase, so each subscription can unlock its own
		        	// newest earlier issue.
		        	for (Purchase purchase : mPurchaseList) {
						unlockLastIssueBeforeSubscription(purchase);
					}
		        }
		        
		        if (mPurchaseHelper != null)
		    		mPurchaseHelper.onShopContentLoaded();
			}
		}
		
		
		/**
		 * Save or update list of bought issues in order to check purchase
		 * status.
		 * 
		 * @param purchaseList
		 */
		private void saveOrUpdateBoughtListItems(List<Purchase> purchaseList) {
			if ((purchaseList != null) && (purchaseList.size() > 0)) {
				Dao dao = Dao.getInstance(QuadeRexApp.getContext());
				
				for (Purchase item : purchaseList) {
					dao.insertOrUpdateObject(item);
				}
			}
		}
	};
	
	/** 
	 * Listener that's called when we finish a purchase flow.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			
			// Clears the async flag so a later purchase or query is not blocked by the aborted
			// flow.
			if (purchase == null) {
				
				mHelper.flagEndAsync();
				Log.e("purchase manager", "purchase is null, is it a good build?");
				
				if (result != null) {
					int response = result.mResponse;
				}
			} else {

				// A failed result still reaches onPurchaseResult below with isSuccess false.
				if (result.isSuccess()) {
					
					/**
					 * Save bought item.
					 */
					PurchaseManager.saveBoughtIssue(purchase);
										
					mOwnedSkus.add(purchase.getSku());
					mPurchaseList.add(purchase);
					
					/**
					 * Try to add last issue before subscription.
					 */
					unlockLastIssueBeforeSubscription(purchase);
					
					/**
					 * if user is logged, then send received bills to the server
					 */
					if (QuadeRexApp.amIlogged())
						new SourceManager().syncNextPurchase();
				}
				
				if (mPurchaseHelper != null)
					mPurchaseHelper.onPurchaseResult(purchase.getSku(), result.isSuccess());
			}
		}
	};

	public PurchaseManager(Activity activity, PurchaseHelper purchaseHelper) {		
		// Without a purchase key no IabHelper is made, so buy calls report failure and
		// getHandledState cannot be used.
		if (QuadeRexApp.getApkVersion().getPurchaseKey() != null) {
			
			mActivity = activity;
			mPurchaseHelper = purchaseHelper;
			mHelper = new IabHelper(mActivity, QuadeRexApp.getApkVersion().getPurchaseKey());
			mHelper.enableDebugLogging(true);
			
			try {
				
				mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {	
					@Override
					public void onIabSetupFinished(IabResult result) {
						
						if (!result.isSuccess()) {
							if(mPurchaseList == null)
								mPurchaseList = new ArrayList<Purchase>();
								
							if (mPurchaseHelper != null)
								mPurchaseHelper.onShopContentLoaded();

						} else {
							// Skips the inventory query while another async billing operation is
							// running; the shop then loads only through a later query.
							if(!mHelper.mAsyncInProgress)						
								mHelper.queryInventoryAsync(mGotInventoryListener);
						}
					}
				});
			} catch (NullPointerException ne) { }
		} else {
			if(mPurchaseList == null)
				mPurchaseList = new ArrayList<Purchase>();
		}
	}
	
	/**
	 * Arguments are used only on first creation; later callers must use setPurchaseHelper to
	 * attach their own activity and listener.
	 */
	public static synchronized PurchaseManager getInstance(Activity activity,
															PurchaseHelper purchaseHelper) {

		if (mInstance == null)
			mInstance = new PurchaseManager(activity, purchaseHelper);
		
		return mInstance;
	}
	
	public static void releaseIstance() {
		mInstance = null;
	}
	
	/**
	 * Destroy all references with eventually context 
	 */
	public void softDestroy() {
		
		// Also drops the shared static lists, unlike destroy, which keeps them.
		if (mHelper != null)
			mHelper.dispose();
		mHelper = null;
		
		mActivity = null;
		mPurchaseHelper = null;
		
		if (mOwnedSkus != null) {
			mOwnedSkus.clear();
			mOwnedSkus = null;
		}
		
		if (mPurchaseList != null) {
			mPurchaseList.clear();
			mPurchaseList = null;
		}
	}
	
	/**
	 * Set up or restore context.
	 * 
	 * @param activity
	 * @param purchaseHelper
	 */
	public void setPurchaseHelper(Activity activity, PurchaseHelper purchaseHelper) {
		mActivity = activity;
		mPurchaseHelper = purchaseHelper;
	}
	
	/**
	 * Start Android Market purchase flow for native Google
	 * Account purchases.
	 * 
	 * @param purchaseId
	 */
	public void buyForNativeGoogleAccount(String purchaseId) {
		
		if ((mHelper != null) && (mPurchaseHelper != null) && (mActivity != null)) {
			/**
			 * Clear any unfinished async operation before starting a new purchase flow.
			 */
			if (mHelper != null)
				mHelper.flagEndAsync();
			
		    mHelper.launchPurchaseFlow(mActivity, purchaseId, RC_REQUEST, 
		            mPurchaseFinishedListener, null); 
		} else {
			if (mPurchaseHelper != null)
				mPurchaseHelper.onPurchaseResult(purchaseId, false);
		}
	}
	
	/**
	 * Query the store inventory including details of the given product.
	 * 
	 * @param item
	 */
	public void requestForPriceOfElement(String item) {
		
	    List<String> additionalSkuList = new ArrayList<String>();
	    additionalSkuList.add(item);
	    
	    try {
			mHelper.queryInventory(true, additionalSkuList);
		} catch (IabException e) {
			
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlock last issue before subscription.
	 * 
	 * @param purchase
	 */
	private void unlockLastIssueBeforeSubscription(Purchase purchase) {
		
		// Only subscription purchases ("subs") unlock an earlier issue; in-app items pass through
		// untouched.
		if ((purchase.getItemType() != null) &&
			(!TextUtils.isEmpty(purchase.getItemType())) &&
			(purchase.getItemType().equals("subs"))) {
			
			addLastIssuePurchaseBeforeSubscription(purchase);
		}
	}
	
	/**
	 * Add last issue purchase before subscription, if any was published before subscription period.
	 */
	public void addLastIssuePurchaseBeforeSubscription(Purchase purchase) {
		
		if (purchase != null) {
			
			long timestampOfBoughtSubscription = purchase.getPurchaseTime();
			
			if (QuadeRexApp.getContext() != null) {
			
				List<Issue> issuesList = Dao.getInstance(QuadeRexApp.getContext()).getIssues();
				TimestampListComparator comparatorListIssues = new TimestampListComparator();
				TimestampComparator comparatorSubscription = new TimestampComparator();
				List<Purchase> purchaseList = Dao.getInstance(QuadeRexApp.getContext()).getPurchases();
				
				if (issuesList != null && issuesList.size() > 0) {
					// After this sort the first issue that passes the date check is the newest one
					// published before the subscription's purchase time.
					Collections.sort(issuesList, comparatorListIssues);
				
					for (Issue singleIssue : issuesList) {
					
						DateManager dateManager = new DateManager();
						String publicationDate = singleIssue.getPublishDate();
						long timestampOfIssue = dateManager.getTimestampFromtDateWithHour(publicationDate);
												
						/**
						 * Check if issue was published before the subscription was bought.
						 */
						if (comparatorSubscription.compare(timestampOfIssue, timestampOfBoughtSubscription) == 1) {
							/**
							 * Whereupon check other data.
							 */
							if ((singleIssue != null) && (singleIssue.getPurchaseId() != null) &&
								(!TextUtils.isEmpty(singleIssue.getPurchaseId())) &&
								(!"null".equalsIgnoreCase(singleIssue.getPublisherId()))) {
							
								/**
								 * Verify if issue is already purchased
								 */
								if (!mOwnedSkus.contains(singleIssue.getPurchaseId())) {
									
									Purchase itemPurchase = new Purchase();
									itemPurchase.setItemType("inapp");
									itemPurchase.setSku(singleIssue.getPurchaseId());
									
									/**
									 * Bought purchase will look as bought with parent subscription.
									 */
									itemPurchase.mPurchaseTime = purchase.mPurchaseTime;
									
									if (!mOwnedSkus.contains(itemPurchase.getSku()))
										mOwnedSkus.add(itemPurchase.getSku());
									
									// Stays true only when no stored purchase has the same SKU,
									// compared ignoring case; only then is the synthetic purchase
									// written.
									boolean itemFound = true;
									/**
									 * Save it only if the database does not have it yet.
									 */
									for (Purchase purchaseItem : purchaseList) {
										if (itemPurchase.getSku().equalsIgnoreCase(purchaseItem.getSku())) {
											itemFound = false;
										}
									}

									if (itemFound)
										saveBoughtIssue(itemPurchase);
								}
							}
							
							// Only the newest issue published before the subscription is considered.
							break;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Check purchase status of products like single issues or subscriptions by its purchase key.
	 * 
	 * @param purchaseId
	 * @return The state of purchase status.
	 */
	public int getPurchaseStateOf(String purchaseId) {
		int purchaseState = PURCHASE_STATE_UNKNOWN;
		
		/**
		 * When store content was checked, and user has query purchases then check their status.
		 */
		if ((mOwnedSkus != null) && (!mOwnedSkus.isEmpty())) {
			
			for (String purchaseKey : mOwnedSkus) {
				if (purchaseKey.equals(purchaseId)) {
					purchaseState = PURCHASE_STATE_BOUGHT;
					break;
				} else {
					purchaseState = PURCHASE_STATE_UNBOUGHT;
				}
			}
		} else {

			/**
			 * Otherwise get item from database.
			 */
			if (Dao.getInstance(QuadeRexApp.getContext()).getStateOfPurchase(purchaseId))
				purchaseState = PURCHASE_STATE_BOUGHT;
			else
				purchaseState = PURCHASE_STATE_UNBOUGHT;
		}
		
		return purchaseState;
	}
	
	public static Purchase requestForPurchaseDetails(String subscriptionId) {

		if (mPurchaseList != null) {
			for (Purchase purchase : mPurchaseList) {
				if (purchase.getSku().equals(subscriptionId)) {
					return purchase;
				}
			}
		}
		
		return null;
	}
	
	@SuppressWarnings("unused")
	private void saveOrUpdateBoughtList(List<String> itemList) {
		
		if ((itemList != null) && (itemList.size() > 0)) {
			Dao dao = Dao.getInstance(QuadeRexApp.getContext());
			
			for (String item : itemList) {
				// Records each SKU with placeholder values, marking it as owned in the database.
				dao.insertOrUpdateObject(new Purchase("0", item, 0));
			}
		}
	}
	
    /**
     * Bought item will be saved in local database
     * 
     * @param item
     */
    private static void saveBoughtIssue(Purchase item) {
    	Dao.getInstance(QuadeRexApp.getContext()).insertObject(item);
    }
	
	/**
	 * Inverts the helper's result: true means the billing helper did not consume this activity
	 * result, so the caller should handle it.
	 */
	public boolean getHandledState(int requestCode, int resultCode, Intent data) {		
		return !mHelper.handleActivityResult(requestCode, resultCode, data);
	}
	
    /**
     * @param subscription
     */
	public void buySubscriptionById(Subscription subscription) {
    	if (mHelper != null) {
			/**
			 * Clear any unfinished async operation before starting a new purchase flow.
			 */
			mHelper.flagEndAsync();
			
			// The subscription type is passed as the developer payload string.
			mHelper.launchPurchaseFlow(mActivity, subscription.getPurchaseId(),  
									"subs", RC_REQUEST,
									mPurchaseFinishedListener, String.valueOf(subscription.getType()));
    	}
    }
    
	/**
	 * Failure paths and a missing purchase key set an empty list, so the shop still counts as
	 * loaded there. After softDestroy it counts as not loaded.
	 */
	public static boolean wasShopContentLoaded() {
		return (mPurchaseList != null);
	}
	
	/**
	 * Never returns null; it is empty when the shop content has not loaded.
	 */
	public List<Purchase> getSubscriptionList() {
		
		List<Purchase> subscriptionList = new ArrayList<Purchase>();
		
		if (mPurchaseList != null) {
			for (Purchase purchase : mPurchaseList) {
				if (purchase.getItemType().equals("subs"))
					subscriptionList.add(purchase);
			}
			
			return subscriptionList;
		}
		
		return subscriptionList;
	}
	
	/**
     * Release billing related objects.
     */
    public void destroy() {
    	
    	// dispose can throw IllegalArgumentException; it is ignored so the helper reference is
    	// still cleared.
    	if (mHelper != null) {
    		try {
    			mHelper.dispose();
    		} catch (IllegalArgumentException iae) { }
    		
    		mHelper = null;
    	}
    		
    	// After this, purchase flows started on this instance get no finish callback.
    	mPurchaseFinishedListener = null;
    }

	/** 
	 * Comparator for long timestamps
	 * 
	 */
	public static class TimestampComparator implements Comparator<Long>{

		/**
		 * Reversed order: returns 1 when first is earlier than second. For example, compare(1000,
		 * 2000) gives 1, which is how an issue older than the subscription is detected.
		 */
		@Override
		public int compare(Long first, Long second) {
			
			if (first > second)
				return -1;
			
			if (first < second)
				return 1;
			
			return 0;
		}
	}
	
	/** 
	 * Comparator for issue timestamps
	 * 
	 */
	public static class TimestampListComparator implements Comparator<Issue>{

		/**
		 * Sorts newest first: an issue with a later publish timestamp compares as smaller, so it
		 * comes earlier in the list.
		 */
		@Override
		public int compare(Issue firstObject, Issue secondObject) {
			
			long first = new DateManager().getTimestampFromtDateWithHour(firstObject.getPublishDate());
			long second = new DateManager().getTimestampFromtDateWithHour(secondObject.getPublishDate());
			
			if (first > second)
				return -1;
			
			if (first < second)
				return 1;
			
			return 0;
		}
	}
	
	public interface PurchaseHelper {
		
		public void onShopContentLoaded();
		
		/**
		 * Whether purchase action was successful.
		 * 
		 * @param purchaseId
		 * @param isSuccess
		 */
		public void onPurchaseResult(String purchaseId, boolean isSuccess);
		
		/**
		 * Method called when status of subscription is checked.
		 * 
		 * @param id
		 * @param isValid
		 * @param errorMessage
		 */
		public void onStatusChecked(String id, boolean isValid, String errorMessage);
	}
}
