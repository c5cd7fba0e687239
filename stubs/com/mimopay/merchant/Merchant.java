/* Stand-in for the Mimopay payment SDK, which no registry serves: the merchant's secret keys. */
package com.mimopay.merchant;

public class Merchant {
	/** Returns the key that it is given, so a missing key stays missing. */
	public static String get(boolean staging, String key) {
		return key;
	}
}
