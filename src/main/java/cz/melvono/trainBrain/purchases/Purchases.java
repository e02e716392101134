/*
 * Offers ad removal and three donation levels through an in-app billing helper obtained from
 * TrainBrainMain. onCreate wires the buttons and starts an inventory query whose callback appends
 * each product's price to its button text. A button click launches the purchase flow for one
 * product id; the result reaches onActivityResult, which hands it to the helper first, and the
 * outcome arrives in onIabPurchaseFinished. A successful ad-removal purchase turns ads off in
 * AdMobManager, while a donation is consumed asynchronously.
 */
package cz.melvono.trainBrain.purchases;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cz.melvono.easyWordsFree.R;
import cz.melvono.trainBrain.Constants;
import cz.melvono.trainBrain.TrainBrainActivity;
import cz.melvono.trainBrain.TrainBrainMain;
import cz.melvono.trainBrain.utils.AdMobManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stranka s placenymi sluzby.
 */
public class Purchases extends TrainBrainActivity implements View.OnClickListener, 
		IabHelper.OnIabPurchaseFinishedListener, IabHelper.OnConsumeFinishedListener {
	
	private Button btn_back;
	private Button btn_remove_advert;
	private Button btn_donate1;
	private Button btn_donate2;
	private Button btn_donate3;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchases);
		getApp().setUpActivityBackground(this, true);
		
		// The header logo follows the language code; any other code keeps the layout's default
		// image.
		switch (getApp().getLanguage()) {
			case Constants.LANGUAGE_EN: 
				((ImageView) findViewById(R.id.header_iv_logo))
					.setImageResource(R.drawable.purchases_label_en);
	            break;
			case Constants.LANGUAGE_DE: 
				((ImageView) findViewById(R.id.header_iv_logo))
					.setImageResource(R.drawable.purchases_label_de);
	            break;
			case Constants.LANGUAGE_CS: 
				((ImageView) findViewById(R.id.header_iv_logo))
					.setImageResource(R.drawable.purchases_label_cs);
	            break;
			case Constants.LANGUAGE_ES: 
				((ImageView) findViewById(R.id.header_iv_logo))
					.setImageResource(R.drawable.purchases_label_es);
	            break;
			case Constants.LANGUAGE_IT: 
				((ImageView) findViewById(R.id.header_iv_logo))
					.setImageResource(R.drawable.purchases_label_it);
	            break;
        }
		
		btn_back = (Button) findViewById(R.id.purchases_btn_back);
		btn_back.setOnClickListener(this);
		
		btn_remove_advert = (Button) findViewById(R.id.purchases_btn_remove_advert);
		btn_remove_advert.setOnClickListener(this);
		
		btn_donate1 = (Button) findViewById(R.id.purchases_btn_donate1);
		btn_donate1.setOnClickListener(this);
		
		btn_donate2 = (Button) findViewById(R.id.purchases_btn_donate2);
		btn_donate2.setOnClickListener(this);
		
		btn_donate3 = (Button) findViewById(R.id.purchases_btn_donate3);
		btn_donate3.setOnClickListener(this);
				
		// Called only after all buttons are assigned, because the query callback writes to their
		// text.
		getItemsDetails();
	}
	
	
	/**
	 * Zjisti a zobrazi informace z google play o placenych sluzbach.
	 */
	private void getItemsDetails() {
	    // flagEndAsync is called on the shared helper before starting the query, as onClick does
	    // before each purchase flow.
	    TrainBrainMain.getPurchasesHelper().flagEndAsync();
	    
		// These four product ids must match the ids used in onClick and onIabPurchaseFinished.
		List<String> additionalSkuList = new ArrayList<String>();
	    additionalSkuList.add("no_advert");
	    additionalSkuList.add("donate_1");
	    additionalSkuList.add("donate_2");
	    additionalSkuList.add("donate_3");	
		
	    TrainBrainMain.getPurchasesHelper()
	    	.queryInventoryAsync(true, additionalSkuList, new IabHelper.QueryInventoryFinishedListener() {
				@Override
				public void onQueryInventoryFinished(IabResult result, Inventory inv) {
					// On failure the buttons keep their layout labels; on success each found price
					// is appended after a space, e.g. a Donate label becomes Donate followed by
					// the price, and a product without details leaves only its own button
					// unchanged.
					if (result.isSuccess()) {
						if (inv.hasDetails("no_advert")) {
							btn_remove_advert.setText(
									btn_remove_advert.getText() + " " + inv.getSkuDetails("no_advert").getPrice());
	        			}
						if (inv.hasDetails("donate_1")) {
							btn_donate1.setText(
									btn_donate1.getText() + " " + inv.getSkuDetails("donate_1").getPrice());
	        			}
						if (inv.hasDetails("donate_2")) {
							btn_donate2.setText(
									btn_donate2.getText() + " " + inv.getSkuDetails("donate_2").getPrice());
	        			}
						if (inv.hasDetails("donate_3")) {
							btn_donate3.setText(
									btn_donate3.getText() + " " + inv.getSkuDetails("donate_3").getPrice());
	        			}							
					}
				}
			}
	    );
	}
	
	
	@Override
	public void onBackPressed() {
		// Closes with the reverse slide animation; the back button in onClick calls this method
		// too.
		finish();
		this.overridePendingTransition(R.anim.slideinreverse, R.anim.slideoutreverse);
	}
	
	
	@Override
	public void onClick(View v) {
		vibrate();
		TrainBrainMain.getPurchasesHelper().flagEndAsync();
		
		switch (v.getId()) {
			case R.id.purchases_btn_remove_advert:
				// Each product gets its own request code, 1 to 4, and this activity is both the
				// flow's host and the listener for its result.
				TrainBrainMain.getPurchasesHelper().launchPurchaseFlow(this, "no_advert", 1, this);
				break;
			case R.id.purchases_btn_donate1:
				TrainBrainMain.getPurchasesHelper().launchPurchaseFlow(this, "donate_1", 2, this);
				break;
			case R.id.purchases_btn_donate2:
				TrainBrainMain.getPurchasesHelper().launchPurchaseFlow(this, "donate_2", 3, this);
				break;
			case R.id.purchases_btn_donate3:
				TrainBrainMain.getPurchasesHelper().launchPurchaseFlow(this, "donate_3", 4, this);
				break;
			case R.id.purchases_btn_back:
				onBackPressed();
				break;
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The helper sees the result first; only a result it doesn't claim reaches the default
		// activity handling.
		if (!TrainBrainMain.getPurchasesHelper().handleActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}

	
	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase purchase) {	
		if (result.isSuccess()) {
			// Ads are switched off on AdMobManager's shared instance, and the removal message is
			// shown at once.
			if (purchase.getSku().equals("no_advert")) {
				AdMobManager.getInstance().setShowAd(false);	
				Toast.makeText(this, getString(R.string.purchase_advert_removed), Toast.LENGTH_LONG).show();
			} 
			else if (purchase.getSku().equals("donate_1") || purchase.getSku().equals("donate_2") 
					|| purchase.getSku().equals("donate_3")) {
				// The thanks toast appears right after the consume starts, without waiting for
				// onConsumeFinished.
				TrainBrainMain.getPurchasesHelper().consumeAsync(purchase, this);		
				Toast.makeText(this, getString(R.string.purchase_thank_you_donation), Toast.LENGTH_LONG).show();
			}	
		} else {
			// Of all failures only response code 7 shows a message, the already-owned text; any
			// other failure passes silently.
			if (result.getResponse() == 7) {
				Toast.makeText(this, getString(R.string.purchase_already_own), Toast.LENGTH_LONG).show();
			}		
		}
	}
	
	
	/**
	 * Left empty, so a consume result, success or failure, triggers nothing here.
	 */
	@Override
	public void onConsumeFinished(Purchase purchase, IabResult result) {
	}


}
