/*
 * Stand-in for the Play in-app billing helper's purchase: a product id and its payload.
 */
package com.dorranix.hkfc.utils.purchase;

public class Purchase {
	private final String mSku;
	private final String mDeveloperPayload;

	/**
	 * Takes the fields directly, while the billing helper parses them from purchase JSON and a
	 * signature.
	 */
	Purchase(String sku, String developerPayload) {
		mSku = sku;
		mDeveloperPayload = developerPayload;
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	@Override
	public String toString() {
		return "Purchase: " + mSku;
	}
}
