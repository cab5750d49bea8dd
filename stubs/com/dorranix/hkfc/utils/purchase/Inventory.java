/*
 * Stand-in for the Play in-app billing helper's inventory: the purchases owned, by product id.
 */
package com.dorranix.hkfc.utils.purchase;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps only purchases here, while the billing helper's inventory also holds SKU details.
 */
public class Inventory {
	private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	void addPurchase(Purchase p) {
		mPurchaseMap.put(p.getSku(), p);
	}
}
