package com.velberen.mobile.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.velberen.mobile.android.util.IabHelper;
import com.velberen.mobile.android.util.IabResult;
import com.velberen.mobile.android.util.Inventory;
import com.velberen.mobile.android.util.Purchase;

import java.lang.ref.WeakReference;

public class InAppBillingHelper extends BaseHelper {

	private static class Holder 
	{
		static final InAppBillingHelper INSTANCE = new InAppBillingHelper();
	}

	public static InAppBillingHelper getInstance()
	{
		return Holder.INSTANCE;
	}

	InAppBillingHelper()
	{
		_tag = "InAppBillingHelper";
	}

	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) 
	{
		logD("onCreate()");
		super.onCreate(activity, savedInstanceState);
		initJNI(new WeakReference<Object>(this));
	}

	private static void nativeInit()
	{
		getInstance().init();
	}

	@Override
	protected void init()
	{
		_inited = true;
	}

	private static void nativeSetup(String key)
	{
		getInstance().setup(key);
	}

	private void setup(final String base64EncodedPublicKey)
	{
		logD("Public Key: " + base64EncodedPublicKey);
		logD("Creating IAB helper.");
		if (mHelper != null)
		{
			setupSuccessJNI("");
		}
		else
		{
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					showProgressDialog("Initing...");
					mHelper = new IabHelper(_activity, base64EncodedPublicKey);
					mHelper.enableDebugLogging(false);
					logD("Starting setup.");
					mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
						public void onIabSetupFinished(IabResult result) {
							logD("Setup finished.");
							dismissProgressDialog();
							if (!result.isSuccess()) {
					    			complain("Problem setting up in-app billing: " + result);
								return;
							}
							if (mHelper == null)
								return;
							logD("Setup successful.");
							setupSuccessJNI("");
							queryInventory();
						}
					});
				}
			});
		}
	}

	IabHelper.QueryInventoryFinishedListener _gotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			logD("Query inventory finished.");
			dismissProgressDialog();
			if (mHelper == null) return;
			if (result.isFailure()) {
				complain("Failed to query inventory: " + result);
				return;
			}
			logD("Query inventory was successful.");
			_inventory = inventory;
			queryInventorySuccessJNI("success");
			updateUi();
			setWaitScreen(false);
			logD("Initial inventory query finished; enabling main UI.");
		}
	};

	private native void queryInventorySuccessJNI(String id);
	private native void setupSuccessJNI(String id);

	private static void nativeQueryInventory()
	{
		getInstance().queryInventory();
	}

	private Inventory _inventory;

	private void queryInventory()
	{
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				logD("Querying inventory.");
				showProgressDialog("Loading...");
				mHelper.queryInventoryAsync(_gotInventoryListener);
			}
		});
	}

	private boolean isItemPurchased(final String id)
	{
		if (_inventory != null)
		{
			Purchase p = _inventory.getPurchase(id);
			return (p != null && verifyDeveloperPayload(p));
		}
		else
		{
			return false;
		}
	}

	IabHelper.OnIabPurchaseFinishedListener _purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			logD("Purchase finished: " + result + ", purchase: " + purchase);
			if (mHelper == null) return;
			if (result.isFailure()) {
				complain("Error purchasing: " + result);
				setWaitScreen(false);
				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				complain("Error purchasing. Authenticity verification failed.");
				setWaitScreen(false);
				return;
			}
			logD("Purchase successful.");
			purchaseItemSuccessJNI(purchase.getSku());
		}
	};

	private static void nativePurchaseItemMultipleTimes(String sku)
	{
		getInstance().purchaseItemMultipleTimes(sku);
	}

	private void purchaseItemMultipleTimes(final String sku)
	{
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mHelper != null && _inventory != null) {
					Purchase p = _inventory.getPurchase(sku);
					if (p != null && verifyDeveloperPayload(p)) {
						// An earlier purchase of this sku is still owned; consume it before buying again.
						logD("We have item purchased. Consuming it.");
						mHelper.consumeAsync(_inventory.getPurchase(sku),
								new IabHelper.OnConsumeFinishedListener() {
									public void onConsumeFinished(Purchase purchase,
											IabResult result) {
										logD("Consumption finished. Purchase: " + purchase + ", result: " + result);
										if (mHelper == null) return;
										if (result.isSuccess()) {
											purchaseItemThenConsume(purchase.getSku());
										}
										else {
											complain("Error while consuming: " + result);
										}
										updateUi();
										setWaitScreen(false);
										logD("End consumption flow.");
									}
								});
					}
					else {
						purchaseItemThenConsume(sku);
					}
				} else {
					complain("Error while getting inventory!");
					setWaitScreen(false);
					logD("Inventory is null");
				}
			}
		});
	}

	private void purchaseItemThenConsume(String sku)
	{
		String payload = "";
		mHelper.launchPurchaseFlow(_activity, sku, RC_REQUEST, new IabHelper.OnIabPurchaseFinishedListener() {
			public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
				logD("Purchase finished: " + result + ", purchase: " + purchase);
				if (mHelper == null) return;
				if (result.isFailure()) {
					complain("Error purchasing: " + result);
					setWaitScreen(false);
					return;
				}
				if (!verifyDeveloperPayload(purchase)) {
					complain("Error purchasing. Authenticity verification failed.");
					setWaitScreen(false);
					return;
				}
				logD("Purchase successful.");
				purchaseItemSuccessJNI(purchase.getSku());
				mHelper.consumeAsync(purchase, _consumeFinishedListener);
			}
		}, payload);
	}

	private static void nativePurchaseItem(String sku)
	{
		getInstance().purchaseItem(sku);
	}

	private void purchaseItem(final String sku)
	{
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mHelper != null && _inventory != null)
				{
					String payload = "";
					mHelper.launchPurchaseFlow(_activity, sku, RC_REQUEST, _purchaseFinishedListener, payload);
				}
			}
		});

	}

	IabHelper.OnConsumeFinishedListener _consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			logD("Consumption finished. Purchase: " + purchase + ", result: " + result);
			if (mHelper == null) return;

			if (result.isSuccess()) {
				logD("Consumption successful. Provisioning.");
				saveData();
				consumeItemSuccessJNI(purchase.getSku());
			}
			else {
				complain("Error while consuming: " + result);
			}
			updateUi();
			setWaitScreen(false);
			logD("End consumption flow.");
		}
	};

	private static void nativeConsumeItem(String sku)
	{
		getInstance().consumeItem(sku);
	}

	private void consumeItem(final String sku)
	{
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mHelper != null && _inventory != null) {
					Purchase p = _inventory.getPurchase(sku);
					if (p != null && verifyDeveloperPayload(p)) {
						logD("We have item purchased. Consuming it.");
						mHelper.consumeAsync(_inventory.getPurchase(sku),
								_consumeFinishedListener);
					}
				}
			}
		});

	}

	static final private int RC_REQUEST = 6310001;

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		logD("onActivityResult("+requestCode+","+resultCode+","+data);
		if (mHelper == null) return;

		if (mHelper.handleActivityResult(requestCode, resultCode, data)) {
			logD("onActivityResult handled by IABUtil.");
		}
	}

	void setWaitScreen(boolean set) {
	}

	boolean verifyDeveloperPayload(Purchase p) {
		return true;
	}

	void complain(String message) {
		logE("Error: " + message);
	}

	void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(_activity);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		logD("Showing alert dialog: " + message);
		bld.create().show();
	}

	void saveData() {
	}

	void loadData() {
	}

	public void updateUi() {
	}

	// We're being destroyed. It's important to dispose of the helper here!
	@Override
	public void onDestroy() {
		super.onDestroy();

		logD("Destroying helper.");
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
	}

	private static final String SKU_GAS = "gas";

    private static final String SKU_PREMIUM = "premium";

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			logD("Purchase finished: " + result + ", purchase: " + purchase);
			if (mHelper == null) return;

			if (result.isFailure()) {
				complain("Error purchasing: " + result);
				setWaitScreen(false);
				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				complain("Error purchasing. Authenticity verification failed.");
				setWaitScreen(false);
				return;
			}

			logD("Purchase successful.");

			if (purchase.getSku().equals(SKU_GAS)) {
				logD("Purchase is gas. Starting gas consumption.");
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			}
			else if (purchase.getSku().equals(SKU_PREMIUM)) {
				logD("Purchase is premium upgrade. Congratulating user.");
				alert("Thank you for upgrading to premium!");
				updateUi();
				setWaitScreen(false);
			}
		}
	};

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			logD("Consumption finished. Purchase: " + purchase + ", result: " + result);

			// if we were disposed of in the meantime, quit.
			if (mHelper == null) return;
			if (result.isSuccess()) {
				logD("Consumption successful. Provisioning.");
				saveData();
			}
			else {
				complain("Error while consuming: " + result);
			}
			updateUi();
			setWaitScreen(false);
			logD("End consumption flow.");
		}
	};

	private native void purchaseItemSuccessJNI(String id);

    private native void initJNI(Object weakThiz);
    private native void consumeItemSuccessJNI(String id);

	private IabHelper mHelper;

	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			logD("Query inventory finished.");

			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null) return;

			// Is it a failure?
			if (result.isFailure()) {
				complain("Failed to query inventory: " + result);
				return;
			}

			logD("Query inventory was successful.");

			// If we own gas, consume it right away.
			Purchase gasPurchase = inventory.getPurchase(SKU_GAS);
			if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
				logD("We have gas. Consuming it.");
				mHelper.consumeAsync(inventory.getPurchase(SKU_GAS), mConsumeFinishedListener);
				return;
			}

			updateUi();
			setWaitScreen(false);
			logD("Initial inventory query finished; enabling main UI.");
		}
	};

}
