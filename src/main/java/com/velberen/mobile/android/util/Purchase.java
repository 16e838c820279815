package com.velberen.mobile.android.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase, read from the purchase data JSON that the billing service signs.
 */
public class Purchase {
	private final String _json;
	private final String _sku;
	private final String _token;

	public Purchase(String jsonPurchaseInfo) throws JSONException {
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		_json = jsonPurchaseInfo;
		_sku = o.getString("productId");
		_token = o.optString("purchaseToken");
	}

	public String getSku() {
		return _sku;
	}

	String getToken() {
		return _token;
	}

	@Override
	public String toString() {
		return "Purchase: " + _json;
	}
}
