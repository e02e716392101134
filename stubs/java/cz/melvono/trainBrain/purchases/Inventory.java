// A stand-in for the Google Play billing inventory, not the real thing: it answers unpaid,
// holding no purchases and no item details.
package cz.melvono.trainBrain.purchases;

public class Inventory {

	public boolean hasPurchase(String sku) {
		return false;
	}

	public boolean hasDetails(String sku) {
		return false;
	}

	public SkuDetails getSkuDetails(String sku) {
		return null;
	}
}
