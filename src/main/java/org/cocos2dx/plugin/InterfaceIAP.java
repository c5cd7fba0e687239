/*
 * Calls the game makes on a payment plugin: configDeveloperInfo supplies the merchant's keys
 * before payForProduct, and pay results come back through IAPWrapper rather than as return values.
 */
package org.cocos2dx.plugin;

import java.util.Hashtable;

/** An in-app-payment plugin as the game sees it. */
public interface InterfaceIAP {
	void configDeveloperInfo(Hashtable<String, String> cpInfo);

	void payForProduct(Hashtable<String, String> info);

	void setDebugMode(boolean debug);

	String getSDKVersion();

	String getPluginVersion();
}
