package com.velberen.mobile.android.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases owned, by sku.
 */
public class Inventory {
	private final Map<String, Purchase> _purchases = new HashMap<String, Purchase>();

	public Purchase getPurchase(String sku) {
		return _purchases.get(sku);
	}

	void addPurchase(Purchase purchase) {
		_purchases.put(purchase.getSku(), purchase);
	}
}
