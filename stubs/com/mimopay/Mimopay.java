/*
 * Stand-in for the Mimopay payment SDK, which no registry serves. It takes no payment: each
 * request is logged and kept as the last result, and answered with "ERROR" (unpaid).
 */
package com.mimopay;

import android.app.Activity;
import android.util.Log;

public class Mimopay {
	private final String mEmailOrUserId;
	private final String mMerchantCode;
	private final String mProductName;
	private final String mTransactionId;
	private String mCurrency;
	private final MimopayInterface mInterface;
	private boolean mGateway = false;
	private String mLastResult = "";

	public Mimopay(Activity activity, String emailOrUserId, String merchantCode, String productName,
			String transactionId, String secretKeyStaging, String secretKeyGateway, String currency,
			MimopayInterface mimopayInterface) {
		mEmailOrUserId = emailOrUserId;
		mMerchantCode = merchantCode;
		mProductName = productName;
		mTransactionId = transactionId;
		mCurrency = currency;
		mInterface = mimopayInterface;
	}

	public void enableGateway(boolean gateway) {
		mGateway = gateway;
	}

	/** Every request is logged either way. */
	public void enableLog(boolean log) {
	}

	public void setCurrency(String currency) {
		mCurrency = currency;
	}

	public String getLastResult() {
		return mLastResult;
	}

	public void executeTopup(String channel, String card) {
		execute(channel, card);
	}

	public void executeATMs(String channel, String price) {
		execute(channel, price);
	}

	public void executeUPointAirtime(String price) {
		execute("upoint_airtime", price);
	}

	public void executeUPointHrn(String card) {
		execute("upoint_hrn", card);
	}

	public void executeDPointAirtime(String price) {
		execute("digi_airtime", price);
	}

	public void executeXLAirtime(String price) {
		execute("xl_airtime", price);
	}

	public void executeXLHrn(String card) {
		execute("xl_hrn", card);
	}

	private void execute(String channel, String value) {
		mLastResult = channel + " " + value + " " + mCurrency + " product=" + mProductName
				+ " merchant=" + mMerchantCode + " user=" + mEmailOrUserId + " transaction=" + mTransactionId
				+ (mGateway ? " gateway" : " staging") + ": not paid (stand-in)";
		Log.i("Mimopay", mLastResult);
		mInterface.onReturn("ERROR", null);
	}
}
