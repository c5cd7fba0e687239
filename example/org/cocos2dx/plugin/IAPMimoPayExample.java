/*
 * The start: does the host's part (the engine and its activity) under Robolectric, then configures
 * the plugin and pays with the -D properties given to mvn. See README.md.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Intent;

import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IAPMimoPayExample {
	/** Stand-in for the engine's activity: hands its calls on to the plugins. */
	public static class HostActivity extends Activity {
		@Override
		protected void onResume() {
			super.onResume();
			PluginWrapper.onResume();
		}

		@Override
		protected void onPause() {
			super.onPause();
			PluginWrapper.onPause();
		}

		@Override
		protected void onDestroy() {
			// Forwarding lets each plugin drop itself from PluginWrapper's static list, so it is
			// not called for a later activity.
			super.onDestroy();
			PluginWrapper.onDestroy();
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			PluginWrapper.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Collects only the -D properties that are set, since Hashtable rejects null values;
	 * -DmerchantCode=M1 alone gives {merchantCode=M1}.
	 */
	private static Hashtable<String, String> properties(String... names) {
		Hashtable<String, String> table = new Hashtable<String, String>();
		for (String name : names) {
			if (System.getProperty(name) != null) {
				table.put(name, System.getProperty(name));
			}
		}
		return table;
	}

	@Test
	public void run() {
		// Sends Log output, such as each logged payment request, to the console.
		ShadowLog.stream = System.out;
		// setup() runs create, start and resume, so HostActivity.onResume has already forwarded to
		// PluginWrapper.
		ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
		IAPMimoPay plugin = new IAPMimoPay(controller.get());
		IAPWrapper.setPayResultListener((obj, ret, msg, data) ->
				System.out.println("pay result " + ret + " msg=\"" + msg + "\" data=" + data));

		// Boolean.getBoolean is true only for -Ddebug=true, ignoring case; absent or other values
		// leave debug off.
		plugin.setDebugMode(Boolean.getBoolean("debug"));
		plugin.configDeveloperInfo(properties("emailOrUserId", "merchantCode", "productName",
				"secretKeyStaging", "secretKeyGateway"));
		plugin.payForProduct(properties("transactionId", "by_merchant", "name", "card", "product_price", "phone"));

		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		System.out.println("SDK version " + plugin.getSDKVersion() + ", plugin version " + plugin.getPluginVersion());
		// Runs HostActivity.onPause and onDestroy, passing the shutdown on to the plugin.
		controller.pause().stop().destroy();
	}
}
