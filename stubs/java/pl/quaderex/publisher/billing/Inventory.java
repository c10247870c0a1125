/*
 * Stand-in for the Google Play In-app Billing v3 helper's Inventory (the Play Store billing
 * service is not rebuilt here): the purchases the user owns.
 */
package pl.quaderex.publisher.billing;

import java.util.ArrayList;
import java.util.List;

public class Inventory {

	private final List<Purchase> mPurchases;

	Inventory(List<Purchase> purchases) {
		mPurchases = new ArrayList<Purchase>(purchases);
	}

	/**
	 * A new list each call; the caller may add to it.
	 */
	public List<String> getAllOwnedSkus() {
		List<String> skus = new ArrayList<String>();
		for (Purchase purchase : mPurchases) {
			skus.add(purchase.getSku());
		}
		return skus;
	}

	/**
	 * A new list each call; the caller may add to it.
	 */
	public List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>(mPurchases);
	}
}
