// A stand-in for the Google Play billing helper, not the real thing: it answers unpaid.
// Setup succeeds, the inventory is empty and every purchase flow ends unsuccessfully.
// Listeners are called at once on the caller's thread.
package cz.melvono.trainBrain.purchases;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class IabHelper {

	/** BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE */
	private static final int BILLING_UNAVAILABLE = 3;

	private boolean mMissingBillingLibrary = false;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		queryInventoryAsync(true, null, listener);
	}

	/** prazdny inventar: zadne nakupy ani detaily */
	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
		listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), new Inventory());
	}

	/** nakup nikdy neprobehne */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		listener.onIabPurchaseFinished(new IabResult(BILLING_UNAVAILABLE, "Billing unavailable"), null);
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		listener.onConsumeFinished(purchase, new IabResult(0, "Successful consume of sku " + purchase.getSku()));
	}

	/** zadny nakupni tok nevraci vysledek pres onActivityResult */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void flagEndAsync() {
	}

	public void dispose() {
	}

	public void setMissingBillingLibrary() {
		mMissingBillingLibrary = true;
	}

	public boolean isMissingBillingLibrary() {
		return mMissingBillingLibrary;
	}
}
