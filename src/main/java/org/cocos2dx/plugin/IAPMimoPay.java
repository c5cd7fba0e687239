/*
 * Bridges the plugin's in-app purchase interface to the Mimopay library. configDeveloperInfo
 * stores merchant settings and registers the object for activity callbacks. payForProduct then
 * checks the network, builds a new Mimopay from the stored fields and starts the flow picked by a
 * numeric channel code. Results arrive through the MimopayInterface callback or through
 * onActivityResult, and both go to IAPWrapper.onPayResult with the static mAdapter.
 * configDeveloperInfo has to run before payForProduct, otherwise the field defaults are used, and
 * onDestroy removes the listener.
 */
package org.cocos2dx.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.mimopay.Mimopay;
import com.mimopay.MimopayInterface;
import com.mimopay.merchant.Merchant;

import java.util.ArrayList;
import java.util.Hashtable;

@SuppressLint("NewApi") 
public class IAPMimoPay implements InterfaceIAP, PluginListener {
	final static int RC_REQUEST = 10001;
	private static final int MINOPAY_PAY_INTENT = 6001;
	
	static final String TAG = "IAPMimoPay";
	static boolean bDebug = false;
	/**
	 * Set by every constructor call, so results from every instance are reported against the most
	 * recently created one.
	 */
	static InterfaceIAP mAdapter = null;
	
	//加入参数
	private String m_emailOrUserId = "YOUR_USER_ID";  // can be an email or any id that stays the same for the user
	private String m_merchantCode = "YOUR_MERCHANT_CODE";
	/**
	 * Computed once at field initialization, so it stays "YOUR_MERCHANT_CODE-0001" even after
	 * m_merchantCode changes; configDeveloperInfo and the "name" entry replace it directly.
	 */
	private String m_productName = m_merchantCode+"-0001";
	private String m_transactionId = "";
	
	private String m_secretKeyStaging = null;
	private String m_secretKeyGateway = null;
	
	private Hashtable<String, String> m_cpInfo = null;
	
	boolean mQuietMode = true;
	
	/** The helper object */
	Mimopay mMimopay = null;
	
	/** Our activity */
	Context mContext = null;
	
	/**
	 * These values are compared with the by_merchant entry in payForProduct; codes in the gaps,
	 * such as 4, match no channel.
	 */
	public class ChanelType {
		public static final int SMARTFREN = 2;
		public static final int SEVELIN = 3;
		public static final int BCA = 5;
		public static final int BERSAMA = 6;
		public static final int UPOINT = 7;
		public static final int UPOINT_HRN = 8;
		public static final int XLAIRTIME = 9;
		public static final int XLHRN = 10;
		public static final int DIGI = 23;
	}

	/** 
	 * Our interface to our activity/game. Inside, we decide where to go next
	 * based on the result we get from our async functions. This gets called
	 * by Mimopay class when events happen. 
	 */
	MimopayInterface mMimopayInterface = new MimopayInterface() {
		@Override
		public void onReturn(String info, ArrayList<String> params) {
			// params are joined into a json string array
			// info is the status: "SUCCESS" , "UserCancelled" , "ERROR" , "FATALERROR"
			String outPut = "[";
			// Builds a JSON-style string array, for example params a and b give ["a","b"], while
			// null or empty params give [].
			if(params != null && params.size()>0)
			{
				int len = params.size();
				outPut += "\"" + params.get(0) + "\"";  
				for(int i=1; i<len; i++)
				{
					outPut += (",\"" + params.get(i) +"\"");
				}
			}
			outPut += "]";
			// Status mapping: SUCCESS gives 0 with the params array, UserCancelled gives 2, and
			// ERROR, FATALERROR or any other status gives 1 with no data.
			if(info.equals("SUCCESS"))
			{
				IAPWrapper.onPayResult(mAdapter, 0, "", outPut); 
			}else if(info.equals("ERROR"))
			{
				IAPWrapper.onPayResult(mAdapter, 1, "", ""); 
			}else if(info.equals("FATALERROR"))
			{
				IAPWrapper.onPayResult(mAdapter, 1, "", ""); 
			}else if(info.equals("UserCancelled"))
			{
				IAPWrapper.onPayResult(mAdapter, 2, "", ""); 
			}else{
				IAPWrapper.onPayResult(mAdapter, 1, "", ""); 
			}
		}
	};
	
	/**
	 * Logs whatever bDebug is set to, while LogD below logs only in debug mode.
	 */
	protected static void LogE(String msg, Exception e) {
		Log.e(TAG, msg, e);
		e.printStackTrace();
	}

	protected static void LogD(String msg) {
		if (bDebug) {
			Log.d(TAG, msg);
		}
	}
	
	private Context getContext() {
		return mContext;
	}

	private Activity getActivity() {
		// The context must be an Activity, otherwise the cast throws; inside payForProduct that is
		// caught and reported as status 1.
		return (Activity) mContext;
	}

	public IAPMimoPay(Context context) {
		mContext = context;
		mAdapter = this;
	}
	
	
	@Override
	public boolean onActivityResult(int requestCode, int resultCode,
			Intent data) {
		LogD("mimoPay onActivityResult");
		// Only the Mimopay request code is forwarded, passing resultCode straight through as the
		// status; true is returned for every request code.
		switch (requestCode) {
		case MINOPAY_PAY_INTENT:
			String msg = "";
			if (data != null) {
				msg = data.getStringExtra("msg");
			}
			IAPWrapper.onPayResult(mAdapter, resultCode, msg, ""); 
			break;
		}
		return true;
	}
	
	@Override
	public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		try
		{
			m_cpInfo = cpInfo;		
			// A missing key yields null, so the id becomes "slotinnull"; an id of 42 becomes
			// "slotin42".
			m_emailOrUserId = "slotin"+cpInfo.get("emailOrUserId");
			m_merchantCode = cpInfo.get("merchantCode");
			m_productName = cpInfo.get("productName");
			m_secretKeyStaging = cpInfo.get("secretKeyStaging");
			m_secretKeyGateway = cpInfo.get("secretKeyGateway");
			
			// Reached only if the reads above succeed; a null cpInfo throws first, so no listener
			// is added.
			PluginWrapper.addListener(this);
		} catch (Exception e) {
			LogE("Developer info is wrong!", e);
		}
	}

	/** 
	 * Reads transactionId, by_merchant (the channel type), name,
	 * card, product_price and phone from the product info.
	 * **/
	@Override
	public void payForProduct(Hashtable<String, String> productInfo) {
		LogD("payForProduct invoked " + productInfo.toString());
		try {			
			// Checked first, so no Mimopay object is built while offline.
			if (!networkReachable()) {
				payResult(1, "Network Unreachable");
				return;
			}
			
			// Must be stored before initMimopay, which passes this field to the Mimopay
			// constructor.
			m_transactionId = productInfo.get("transactionId");
			
			// A missing or non-numeric by_merchant throws here. The outer catch logs it and reports 1.
			int chanelType = Integer.parseInt(productInfo.get("by_merchant"));
			LogD("chanelType: "+ chanelType);

			//custom info，动态
			try
			{
				if(productInfo.containsKey("name")){
					String productName = productInfo.get("name");
					// A non-empty name replaces m_productName and stays in effect for later
					// payments that give no name.
					if(productName != null && !productName.isEmpty()){
						m_productName = productName;
					}
				}
			} catch (Exception e) {
				LogE("mimo pay for product get name is wrong!", e);
			}
			
			//初始化
			initMimopay();
			if (mMimopay == null) {
				payResult(1, "secretKey problem!");
				return;
			}
			
			// Codes without a case, such as 4, start no payment and report 1.
			switch(chanelType){
				case ChanelType.SMARTFREN:
					String frenCard = productInfo.get("card");
					mMimopay.executeTopup("smartfren", frenCard);
					break;
				case ChanelType.SEVELIN:
					String sevelinCard = productInfo.get("card");
					mMimopay.executeTopup("sevelin", sevelinCard);
					break;
				case ChanelType.BCA:
					String moneyBca = productInfo.get("product_price");
					mMimopay.executeATMs("atm_bca", moneyBca);
					break;
				case ChanelType.BERSAMA:
					String moneyBersama = productInfo.get("product_price");
					mMimopay.executeATMs("atm_bersama", moneyBersama);
					break;
				case ChanelType.UPOINT:
					String moneyUpoint = productInfo.get("product_price");
					// The phone number is only logged; executeUPointAirtime receives just the
					// price.
					String phoneNoUP = productInfo.get("phone");
					LogD("money: "+ moneyUpoint);
					LogD("phoneNo: "+ phoneNoUP);
					mMimopay.executeUPointAirtime(moneyUpoint);
					break;
				case ChanelType.UPOINT_HRN:
					String VoucherCard = productInfo.get("card");
					mMimopay.executeUPointHrn(VoucherCard);
					break;
				case ChanelType.DIGI:
					
					// Digi is paid in MYR
					mMimopay.setCurrency("MYR");
					
					String moneyDigi = productInfo.get("product_price");
					String phoneNoDigi = productInfo.get("phone");
					LogD("mimopay, payForProduct digi: money: "+ moneyDigi + "  phone: " + phoneNoDigi);
					mMimopay.executeDPointAirtime(moneyDigi);
					LogD("mimopay, payForProduct digi last result: "+ mMimopay.getLastResult());
					break;
				case ChanelType.XLAIRTIME:
					String moneyXL = productInfo.get("product_price");
					mMimopay.executeXLAirtime(moneyXL);	
					break;
				case ChanelType.XLHRN:
					String voucherCard = productInfo.get("card");
					mMimopay.executeXLHrn(voucherCard);	
					break;
				default:
					payResult(1, "channel info is wrong!");
					break;
			}
		} catch (Exception e) {
			LogE("channel info is wrong!", e);
			payResult(1, "channel info is wrong!");
		}	
	}
	
	/**
	 * Static helper that reports through mAdapter with empty result data.
	 */
	private static void payResult(int ret, String msg) {
		IAPWrapper.onPayResult(mAdapter, ret, msg, ""); 
	}
	
	private boolean networkReachable() {
		// Stays false when there is no active network or when the lookup throws.
		boolean bRet = false;
		try {
			ConnectivityManager conn = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = conn.getActiveNetworkInfo();
			if (netInfo == null) {
				bRet = false;
			} else {
				bRet = netInfo.isAvailable();
			}
		} catch (Exception e) {
			LogE("Fail to check network status", e);
		}
		return bRet;
	}
	
	@Override
	public void setDebugMode(boolean debug) {
		bDebug = debug;
	}

	@Override
	public String getSDKVersion() {
		// The same string is returned for both the SDK and the plugin version.
		return "MYMINOPAYV1";
	}

	@Override
	public String getPluginVersion() {
		return "MYMINOPAYV1";
	}

	@Override
	public void onResume() {
		Log.d(TAG, "onResume");
	}

	@Override
	public void onPause() {
		Log.d(TAG, "onPause");
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		// Pairs with the addListener call in configDeveloperInfo.
		PluginWrapper.removeListener(this);
		Log.d(TAG, "removeListener");
	}

	/** 
	 * Initialization of Mimopay 
	 */
	void initMimopay() {
		
		try {
			// The returned values overwrite the fields, so a later payment passes these results to
			// Merchant.get instead of the configured keys.
			m_secretKeyStaging = Merchant.get(true, m_secretKeyStaging);
			m_secretKeyGateway = Merchant.get(false, m_secretKeyGateway);
		} catch (Exception e) {
			LogD("e: "+e.toString());
		}

		String currency = "IDR"; // default currency
		
		// When either key is null, only a toast is shown and mMimopay is left unchanged.
		if (m_secretKeyStaging==null || m_secretKeyGateway==null){
			Toast.makeText(getActivity().getApplicationContext(), "secretKey problem!", Toast.LENGTH_LONG).show();
		}
		else{
			mMimopay = new Mimopay(getActivity(), m_emailOrUserId, m_merchantCode, m_productName, m_transactionId, m_secretKeyStaging, m_secretKeyGateway, currency, mMimopayInterface );

			// The gateway is enabled and library logging stays off, whatever bDebug is.
			mMimopay.enableGateway( true );
			mMimopay.enableLog( false );
		}
				
	}
}
