// A stand-in for Google Play billing item details, not the real thing (billing answers unpaid:
// the stand-in inventory holds none).
package cz.melvono.trainBrain.purchases;

public class SkuDetails {

	private String mPrice;

	public SkuDetails(String price) {
		mPrice = price;
	}

	public String getPrice() {
		return mPrice;
	}
}
