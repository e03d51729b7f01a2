/*
 * Pairs a billing response code with readable text, which the setup, purchase and inventory
 * listeners receive.
 */
package gpc.myweb.hinet.net.PopupWeb.billing;

/** The outcome of a billing call: response 0 is success. */
public final class IabResult {
	final int response;
	final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == 0;
	}

	/**
	 * Every nonzero code counts as failure, negative codes included.
	 */
	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public final String toString() {
		return "IabResult: " + message + " (response " + response + ")";
	}
}
