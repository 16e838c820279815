// Stand-in for Google Play's billing service that answers unpaid: billing is supported, nothing
// is owned, every purchase is answered "user canceled" (1) and every consume "item not owned" (8).
package com.android.vending.billing;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

public class UnpaidBillingService extends IInAppBillingService.Stub {

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		Log.i("UnpaidBillingService", "isBillingSupported(" + apiVersion + "," + packageName + "," + type + ")");
		return 0;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Log.i("UnpaidBillingService", "getPurchases(" + type + ")");
		Bundle owned = new Bundle();
		owned.putInt("RESPONSE_CODE", 0);
		owned.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
		owned.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
		owned.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
		return owned;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Log.i("UnpaidBillingService", "getBuyIntent(" + sku + ") answers user canceled");
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", 1);
		return answer;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		Log.i("UnpaidBillingService", "consumePurchase(" + purchaseToken + ") answers item not owned");
		return 8;
	}
}
