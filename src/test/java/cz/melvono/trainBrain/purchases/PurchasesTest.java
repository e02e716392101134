/*
 * Tests the purchases flow. The main screen's button opens Purchases, and billing results passed
 * to onIabPurchaseFinished either turn ads off or show toasts. When the purchases helper is
 * flagged as missing the billing library, the button shows a toast instead of opening the screen.
 */
package cz.melvono.trainBrain.purchases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cz.melvono.easyWordsFree.R;
import cz.melvono.trainBrain.TestSupport;
import cz.melvono.trainBrain.TrainBrainMain;
import cz.melvono.trainBrain.utils.AdMobManager;

@RunWith(RobolectricTestRunner.class)
public class PurchasesTest
{
	private TrainBrainMain main;

	@Before
	public void setUp() throws Exception
	{
		TestSupport.freshDatabase();
		// AdMobManager is a shared instance, so ads are switched on again before each test; this
		// lets a test see whether a purchase turned them off.
		AdMobManager.getInstance().setShowAd(true);
		main = Robolectric.buildActivity(TrainBrainMain.class).setup().get();
	}

	/** The main screen opens Purchases; billing answers unpaid, so labels stay and a purchase changes nothing */
	@Test
	public void purchasesFromTheMainScreen()
	{
		main.findViewById(R.id.main_btn_purchases).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Purchases.class.getName(), intent.getComponent().getClassName());
		Purchases purchases = Robolectric.buildActivity(Purchases.class, intent).setup().get();
		Button removeAdvert = purchases.findViewById(R.id.purchases_btn_remove_advert);
		assertEquals(purchases.getString(R.string.main_remove_advert), removeAdvert.getText().toString());

		removeAdvert.performClick();
		purchases.findViewById(R.id.purchases_btn_donate1).performClick();
		// Neither click changed the ad setting or showed a toast.
		assertTrue(AdMobManager.getInstance().isShowAd());
		assertNull(ShadowToast.getLatestToast());

		purchases.findViewById(R.id.purchases_btn_back).performClick();
		assertTrue(purchases.isFinishing());
	}

	/** finished purchases as paid billing would report them: no_advert, a donation, an item already owned */
	@Test
	public void purchaseResults()
	{
		Purchases purchases = Robolectric.buildActivity(Purchases.class).setup().get();
		// Response code 0 with the no_advert item counts as a finished purchase, so ads go off.
		purchases.onIabPurchaseFinished(new IabResult(0, "OK"), new Purchase("no_advert"));
		assertFalse(AdMobManager.getInstance().isShowAd());
		assertEquals(purchases.getString(R.string.purchase_advert_removed), ShadowToast.getTextOfLatestToast());

		// Another item with code 0 only brings the donation thanks.
		purchases.onIabPurchaseFinished(new IabResult(0, "OK"), new Purchase("donate_2"));
		assertEquals(purchases.getString(R.string.purchase_thank_you_donation), ShadowToast.getTextOfLatestToast());

		// Code 7 is handled without a Purchase object, so null is passed.
		purchases.onIabPurchaseFinished(new IabResult(7, "Item already owned"), null);
		assertEquals(purchases.getString(R.string.purchase_already_own), ShadowToast.getTextOfLatestToast());
	}

	/** billing setup that threw: the purchases button gives the missing-library toast instead of opening Purchases */
	@Test
	public void missingBillingLibrary()
	{
		TrainBrainMain.getPurchasesHelper().setMissingBillingLibrary();
		main.findViewById(R.id.main_btn_purchases).performClick();
		assertEquals(main.getString(R.string.purchase_missing_library), ShadowToast.getTextOfLatestToast());
		// Null here means no activity was started.
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
