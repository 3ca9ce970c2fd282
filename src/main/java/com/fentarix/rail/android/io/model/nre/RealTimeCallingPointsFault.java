package com.fentarix.rail.android.io.model.nre;

/**
 * Fault answer to a calling points request: the error code in response and its details.
 */
public class RealTimeCallingPointsFault implements NreBaseResponse {

	private String status;
	private String responseDetails;

	/**
	 * Returns the status, that is the error code.
	 */
	@Override
	public String getMessage() {
		return status;
	}

	@Override
	public void setMessage(String message) {
		this.responseDetails = message;
	}

	@Override
	public void setStatus(String status) {
		this.status = status;
	}
}
