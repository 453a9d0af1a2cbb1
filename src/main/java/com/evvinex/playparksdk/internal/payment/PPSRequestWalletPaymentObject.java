/*
 * Holds everything one wallet payment request carries in one mutable holder: the transaction and
 * customer ids, the item name, amount and currency, and the RequestWalletPaymentCallback. Each
 * value is stored exactly as passed and can be replaced through its own setter. Nothing is
 * validated, trimmed or converted.
 */
package com.evvinex.playparksdk.internal.payment;

import com.evvinex.playparksdk.internal.RalvitecSDKInternal;

public class PPSRequestWalletPaymentObject {

	private String _transactionId;

	private String _customerId;

	private String _itemName;

	/**
	 * The amount is kept as a String, not a number, so no parsing or rounding happens here.
	 * Whatever text the caller passes, for example "49.00", is returned unchanged by
	 * getItemAmount.
	 */
	private String _itemAmount;

	private String _itemCurrency;

	private RalvitecSDKInternal.RequestWalletPaymentCallback _requestWalletPaymentCallback;

	/**
	 * Arguments are assigned in order. Five of them are Strings, so passing two of them in swapped
	 * order at a call site still compiles.
	 */
	public PPSRequestWalletPaymentObject(String transactionId, String customerId, String itemName, String itemAmount, String itemCurrency, RalvitecSDKInternal.RequestWalletPaymentCallback callback) {
		_transactionId = transactionId;
		_customerId = customerId;
		_itemName = itemName;
		_itemAmount = itemAmount;
		_itemCurrency = itemCurrency;
		_requestWalletPaymentCallback = callback;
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

	public String getItemName() {
		return _itemName;
	}

	public void setItemName(String _itemName) {
		this._itemName = _itemName;
	}

	public String getItemAmount() {
		return _itemAmount;
	}

	public void setItemAmount(String _itemAmount) {
		this._itemAmount = _itemAmount;
	}

	public String getItemCurrency() {
		return _itemCurrency;
	}

	public void setItemCurrency(String _itemCurrency) {
		this._itemCurrency = _itemCurrency;
	}

	public void setRequestWalletPaymentCallback(RalvitecSDKInternal.RequestWalletPaymentCallback callback) {
		_requestWalletPaymentCallback = callback;
	}

	public RalvitecSDKInternal.RequestWalletPaymentCallback getRequestWalletPaymentCallback() {
		return _requestWalletPaymentCallback;
	}
}
