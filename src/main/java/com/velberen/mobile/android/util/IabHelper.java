package com.velberen.mobile.android.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * In-app billing over Google Play's billing service (in-app billing API 3), for "inapp" items.
 * The "Async" calls run on the calling thread and answer through their listener. Purchase data
 * is taken only when its signature verifies against the app's public key.
 */
public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	// The helper's own error codes, beside the service's response codes
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	public static final int IABHELPER_SERVICE_UNAVAILABLE = -1007;

	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";
	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	private static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	private static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
	private static final String TAG = "IabHelper";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private final Context _context;
	private final String _publicKey;
	private boolean _debug = true;
	private IInAppBillingService _service;
	private ServiceConnection _connection;
	private int _requestCode;
	private OnIabPurchaseFinishedListener _purchaseListener;

	public IabHelper(Context context, String base64PublicKey) {
		_context = context.getApplicationContext();
		_publicKey = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		_debug = enable;
	}

	private void logD(String content) {
		if (_debug) {
			Log.d(TAG, content);
		}
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		_connection = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				_service = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				logD("Billing service connected.");
				_service = IInAppBillingService.Stub.asInterface(binder);
				if (_service == null) {
					listener.onIabSetupFinished(new IabResult(IABHELPER_SERVICE_UNAVAILABLE,
							"Billing service unavailable on device."));
					return;
				}
				try {
					int response = _service.isBillingSupported(API_VERSION, _context.getPackageName(), ITEM_TYPE_INAPP);
					listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
							? "Setup successful." : "Error checking for billing v3 support."));
				} catch (RemoteException e) {
					listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
							"RemoteException while setting up in-app billing."));
				}
			}
		};
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		if (!_context.bindService(intent, _connection, Context.BIND_AUTO_CREATE)) {
			_connection = null;
			listener.onIabSetupFinished(new IabResult(IABHELPER_SERVICE_UNAVAILABLE,
					"Billing service unavailable on device."));
		}
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		Inventory inventory = new Inventory();
		String continuationToken = null;
		try {
			do {
				Bundle owned = _service.getPurchases(API_VERSION, _context.getPackageName(), ITEM_TYPE_INAPP,
						continuationToken);
				int response = owned.getInt(RESPONSE_CODE);
				if (response != BILLING_RESPONSE_RESULT_OK) {
					listener.onQueryInventoryFinished(new IabResult(response, "Error refreshing inventory."), null);
					return;
				}
				ArrayList<String> purchases = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
				ArrayList<String> signatures = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
				for (int i = 0; i < purchases.size(); i++) {
					if (verifyPurchase(purchases.get(i), signatures.get(i))) {
						inventory.addPurchase(new Purchase(purchases.get(i)));
					}
				}
				continuationToken = owned.getString(INAPP_CONTINUATION_TOKEN);
			} while (continuationToken != null);
		} catch (RemoteException e) {
			listener.onQueryInventoryFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
					"Remote exception while refreshing inventory."), null);
			return;
		} catch (JSONException e) {
			listener.onQueryInventoryFinished(new IabResult(IABHELPER_BAD_RESPONSE,
					"Error parsing JSON response while refreshing inventory."), null);
			return;
		}
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
				inventory);
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		logD("Launching purchase flow for " + sku);
		try {
			Bundle buy = _service.getBuyIntent(API_VERSION, _context.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			int response = buy.getInt(RESPONSE_CODE);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item " + sku), null);
				return;
			}
			PendingIntent pendingIntent = buy.getParcelable(RESPONSE_BUY_INTENT);
			_requestCode = requestCode;
			_purchaseListener = listener;
			activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (SendIntentException e) {
			_purchaseListener = null;
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
		} catch (RemoteException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
					"Remote exception while starting purchase flow."), null);
		}
	}

	/**
	 * Handles the purchase screen's result. Returns false when the result belongs to no purchase
	 * flow of this helper.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != _requestCode || _purchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = _purchaseListener;
		_purchaseListener = null;
		int response = data == null ? BILLING_RESPONSE_RESULT_OK : data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		String purchaseData = data == null ? null : data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		String signature = data == null ? null : data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
		IabResult result;
		Purchase purchase = null;
		if (resultCode == Activity.RESULT_CANCELED) {
			result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
		} else if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
			result = new IabResult(response != BILLING_RESPONSE_RESULT_OK ? response
					: IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Problem purchasing item.");
		} else if (purchaseData == null || signature == null) {
			result = new IabResult(IABHELPER_BAD_RESPONSE, "IAB returned null purchase data or signature.");
		} else if (!verifyPurchase(purchaseData, signature)) {
			result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
		} else {
			try {
				purchase = new Purchase(purchaseData);
				result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
			} catch (JSONException e) {
				result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
			}
		}
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		IabResult result;
		try {
			int response = _service.consumePurchase(API_VERSION, _context.getPackageName(), purchase.getToken());
			result = new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK
					? "Successful consume of sku " : "Error consuming sku ") + purchase.getSku());
		} catch (RemoteException e) {
			result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming " + purchase.getSku());
		}
		listener.onConsumeFinished(purchase, result);
	}

	public void dispose() {
		if (_connection != null) {
			_context.unbindService(_connection);
		}
		_connection = null;
		_service = null;
		_purchaseListener = null;
	}

	// SHA1withRSA signature of the purchase data, checked against the app's base64 X.509 public key.
	private boolean verifyPurchase(String signedData, String signature) {
		try {
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(_publicKey, Base64.DEFAULT))));
			verifier.update(signedData.getBytes());
			if (verifier.verify(Base64.decode(signature, Base64.DEFAULT))) {
				return true;
			}
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			Log.w(TAG, "Signature check failed: " + e);
		}
		Log.w(TAG, "Purchase signature verification FAILED for " + signedData);
		return false;
	}
}
