// A stand-in for a Google Play billing purchase, not the real thing (billing answers unpaid:
// the stand-in helper never makes one).
package cz.melvono.trainBrain.purchases;

public class Purchase {

	private String mSku;

	public Purchase(String sku) {
		mSku = sku;
	}

	public String getSku() {
		return mSku;
	}
}
