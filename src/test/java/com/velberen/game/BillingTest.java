package com.velberen.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.android.vending.billing.UnpaidBillingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

	/** A billing service that has been paid, for these tests alone: it owns the skus in owned, signed with its own key. */
	static class PaidBillingService extends UnpaidBillingService {
		final KeyPair keys;
		final ArrayList<String> owned = new ArrayList<String>();
		int consumeAnswer = 0;

		PaidBillingService() throws Exception {
			keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		}

		String publicKey() {
			return Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
		}

		static String data(String sku) {
			return "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"token-" + sku + "\"}";
		}

		String sign(String data) throws Exception {
			Signature signer = Signature.getInstance("SHA1withRSA");
			signer.initSign(keys.getPrivate());
			signer.update(data.getBytes());
			return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			Bundle answer = super.getPurchases(apiVersion, packageName, type, continuationToken);
			for (String sku : owned) {
				answer.getStringArrayList("INAPP_PURCHASE_DATA_LIST").add(data(sku));
				try {
					answer.getStringArrayList("INAPP_DATA_SIGNATURE_LIST").add(sku.startsWith("forged") ? sign("x") : sign(data(sku)));
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
			return answer;
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			super.getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
			Bundle answer = new Bundle();
			answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
					new Intent(), PendingIntent.FLAG_IMMUTABLE));
			return answer;
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			super.consumePurchase(apiVersion, packageName, purchaseToken);
			return consumeAnswer;
		}

		/** Plays the purchase screen: hands the game the purchase data of sku, with the given signature. */
		void pay(VelbeRenGame game, String sku, String signature) {
			Intent result = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data(sku))
					.putExtra("INAPP_DATA_SIGNATURE", signature);
			game.onActivityResult(shadowOf(game).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, result);
		}
	}

	ActivityController<VelbeRenGameExtend> game;

	@After
	public void stop() {
		game.pause().stop().destroy();
	}

	static int count(String text) {
		return GameRun.log().split(java.util.regex.Pattern.quote(text), -1).length - 1;
	}

	@Test
	public void unpaidSetupQueriesInventoryAndPurchaseFails() throws Exception {
		game = GameRun.start(new UnpaidBillingService());
		GameRun.call("InAppBillingHelper.nativeSetup,key");
		assertEquals(1, count("setupSuccessJNI()"));
		assertEquals(1, count("queryInventorySuccessJNI(success)"));

		GameRun.call("InAppBillingHelper.nativeSetup,key");
		assertEquals(2, count("setupSuccessJNI()"));
		assertEquals(1, count("isBillingSupported"));
		GameRun.call("InAppBillingHelper.nativeQueryInventory");
		assertEquals(2, count("queryInventorySuccessJNI(success)"));

		GameRun.call("InAppBillingHelper.nativePurchaseItem,gem");
		assertTrue(GameRun.log().contains("Error: Error purchasing"));
		assertEquals(0, count("purchaseItemSuccessJNI"));
	}

	@Test
	public void setupWithoutBillingServiceFails() throws Exception {
		game = GameRun.start(null);
		GameRun.call("InAppBillingHelper.nativeSetup,key");
		assertTrue(GameRun.log().contains("Error: Problem setting up in-app billing"));
		assertEquals(0, count("setupSuccessJNI"));
	}

	@Test
	public void paidPurchaseNeedsAVerifiedSignature() throws Exception {
		PaidBillingService play = new PaidBillingService();
		game = GameRun.start(play);
		GameRun.call("InAppBillingHelper.nativeSetup," + play.publicKey());
		GameRun.call("InAppBillingHelper.nativePurchaseItem,gem");
		play.pay(game.get(), "gem", play.sign(PaidBillingService.data("gem")));
		assertEquals(1, count("purchaseItemSuccessJNI(gem)"));

		GameRun.call("InAppBillingHelper.nativePurchaseItem,gem");
		play.pay(game.get(), "gem", play.sign("other data"));
		assertEquals(1, count("purchaseItemSuccessJNI(gem)"));
		assertTrue(GameRun.log().contains("Error: Error purchasing: IabResult: Signature verification failed."));
	}

	@Test
	public void consumablePurchaseConsumesWhatIsOwnedThenBuysAndConsumes() throws Exception {
		PaidBillingService play = new PaidBillingService();
		play.owned.add("gem");
		game = GameRun.start(play);
		GameRun.call("InAppBillingHelper.nativeSetup," + play.publicKey());
		GameRun.call("InAppBillingHelper.nativePurchaseItemMultipleTimes,gem");
		String log = GameRun.log();
		assertTrue(log.indexOf("consumePurchase(token-gem)") < log.indexOf("getBuyIntent(gem)"));
		play.pay(game.get(), "gem", play.sign(PaidBillingService.data("gem")));
		log = GameRun.log();
		assertTrue(log.indexOf("purchaseItemSuccessJNI(gem)") < log.indexOf("consumeItemSuccessJNI(gem)"));
	}

	@Test
	public void consumablePurchaseBeforeInventoryFails() throws Exception {
		game = GameRun.start(new UnpaidBillingService());
		GameRun.call("InAppBillingHelper.nativePurchaseItemMultipleTimes,gem");
		assertTrue(GameRun.log().contains("Error: Error while getting inventory!"));
		assertEquals(0, count("getBuyIntent"));
	}

	@Test
	public void consumeTakesOnlyVerifiedOwnedItemsAndReportsRefusal() throws Exception {
		PaidBillingService play = new PaidBillingService();
		play.owned.add("gem");
		play.owned.add("forged-gem");
		game = GameRun.start(play);
		GameRun.call("InAppBillingHelper.nativeSetup," + play.publicKey());
		GameRun.call("InAppBillingHelper.nativeConsumeItem,forged-gem");
		assertEquals(0, count("consumePurchase"));
		GameRun.call("InAppBillingHelper.nativeConsumeItem,gem");
		assertEquals(1, count("consumeItemSuccessJNI(gem)"));

		play.consumeAnswer = 8;
		GameRun.call("InAppBillingHelper.nativeConsumeItem,gem");
		assertEquals(1, count("consumeItemSuccessJNI(gem)"));
		assertTrue(GameRun.log().contains("Error: Error while consuming"));
	}
}
