/*
 * Keeps the transaction id and customer id of one payment request together with its
 * RequestPaymentCallback, in one mutable holder.
 */
package com.evvinex.playparksdk.internal.payment;

import com.evvinex.playparksdk.internal.RalvitecSDKInternal;

public class PPSRequestPaymentObject {

	private String _transactionId;

	private String _customerId;

	private RalvitecSDKInternal.RequestPaymentCallback _requestPaymentCallback;

	/**
	 * All three values are stored exactly as passed, with no null or empty checks. Each one can be
	 * replaced on its own through its setter, and the getters return whatever was last set.
	 */
	public PPSRequestPaymentObject(String transactionId, String customerId, RalvitecSDKInternal.RequestPaymentCallback callback) {
		_transactionId = transactionId;
		_customerId = customerId;
		_requestPaymentCallback = callback;
	}

	public String getTransactionId() {
		return _transactionId;
	}

	public void setTransactionId(String _transactionId) {
		this._transactionId = _transactionId;
	}

	public String getCustomerId() {
		return _customerId;
	}

	public void setCustomerId(String _customerId) {
		this._customerId = _customerId;
	}

	public void setRequestPaymentCallback(RalvitecSDKInternal.RequestPaymentCallback callback) {
		_requestPaymentCallback = callback;
	}

	public RalvitecSDKInternal.RequestPaymentCallback getRequestPaymentCallback() {
		return _requestPaymentCallback;
	}
}
