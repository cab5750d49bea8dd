/*
 * Stand-in for the Play in-app billing helper, whose billing service cannot be had here.
 * Setup succeeds; the inventory holds no purchase, so nothing is owned; every purchase flow ends
 * with a failure result; handleActivityResult handles nothing. Only a test's own call to
 * setOwnedForTest puts a purchase in the inventory.
 */
package com.dorranix.hkfc.utils.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	private static final Set<String> sOwnedForTest = new HashSet<String>();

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

	/** For tests only: the inventory holds a purchase of sku (or none again) from the next query. */
	public static void setOwnedForTest(String sku, boolean owned) {
		if (owned)
			sOwnedForTest.add(sku);
		else
			sOwnedForTest.remove(sku);
	}

	/**
	 * Succeeds at once here, while the billing helper first binds to the Play billing service and
	 * reports failure when none is found.
	 */
	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	/**
	 * Answers on the caller's thread, unlike the helper's background query.
	 */
	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		Inventory inventory = new Inventory();
		for (String sku : sOwnedForTest)
			inventory.addPurchase(new Purchase(sku, ""));
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
	}

	public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
				"Billing service unavailable on device, nothing was bought: " + sku), null);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
	}
}
