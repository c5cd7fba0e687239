/*
 * Passes each pay result from a plugin to the one static listener that the host sets; results
 * arriving before setPayResultListener is called are dropped, and setting a new listener replaces
 * the old one.
 */
package org.cocos2dx.plugin;

/** Hands each pay result on to the game, through the listener that the host sets. */
public class IAPWrapper {
	public interface PayResultListener {
		void onPayResult(InterfaceIAP obj, int ret, String msg, String data);
	}

	private static PayResultListener sListener = null;

	public static void setPayResultListener(PayResultListener listener) {
		sListener = listener;
	}

	public static void onPayResult(InterfaceIAP obj, int ret, String msg, String data) {
		if (sListener != null) {
			sListener.onPayResult(obj, ret, msg, data);
		}
	}
}
