// A stand-in for the Google Play billing result, not the real thing (billing answers unpaid).
package cz.melvono.trainBrain.purchases;

public class IabResult {

	private int mResponse;
	private String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public int getResponse() {
		return mResponse;
	}

	/** 0 = BILLING_RESPONSE_RESULT_OK */
	public boolean isSuccess() {
		return mResponse == 0;
	}
}
