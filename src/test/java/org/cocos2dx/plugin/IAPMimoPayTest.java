/*
 * Drives IAPMimoPay under Robolectric against a Mimopay that logs each request and answers ERROR,
 * checking what reaches the game as "ret|msg|data" strings through the static IAPWrapper listener.
 * setUp builds a fresh activity and plugin for each test, and tearDown sends
 * PluginWrapper.onDestroy so that plugin leaves the static listener list before the next test.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IAPMimoPayTest {
	private Activity activity;
	private IAPMimoPay plugin;
	private final List<String> results = new ArrayList<String>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		plugin = new IAPMimoPay(activity);
		// The listener is static, so each test replaces it, and the check on obj fails if a result
		// comes from another test's plugin.
		IAPWrapper.setPayResultListener((obj, ret, msg, data) -> {
			assertEquals(plugin, obj);
			results.add(ret + "|" + msg + "|" + data);
		});
	}

	@After
	public void tearDown() {
		plugin.setDebugMode(false);
		PluginWrapper.onDestroy();
	}

	/**
	 * Passing null leaves secretKeyGateway out of the table altogether, since Hashtable cannot
	 * hold null; missingSecretKeyShowsToastAndPaysNothing relies on this.
	 */
	private void configure(String secretKeyGateway) {
		Hashtable<String, String> cpInfo = new Hashtable<String, String>();
		cpInfo.put("emailOrUserId", "42");
		cpInfo.put("merchantCode", "M1");
		cpInfo.put("productName", "Coins");
		cpInfo.put("secretKeyStaging", "staging");
		if (secretKeyGateway != null) {
			cpInfo.put("secretKeyGateway", secretKeyGateway);
		}
		plugin.configDeveloperInfo(cpInfo);
	}

	/**
	 * Arguments are read as key, value pairs: an odd count throws ArrayIndexOutOfBoundsException,
	 * and no arguments give an empty table.
	 */
	private void pay(String... keysAndValues) {
		Hashtable<String, String> info = new Hashtable<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			info.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		plugin.payForProduct(info);
	}

	@Test
	public void payReachesTheChannelAndUnpaidGivesOne() {
		configure("gateway");
		pay("transactionId", "T1", "by_merchant", "5", "product_price", "10000", "name", "Gems");
		// The expected request traces the inputs: user 42 appears as slotin42, by_merchant 5 at
		// price 10000 picks atm_bca in IDR, and the gateway key selects the gateway.
		assertTrue(plugin.mMimopay.getLastResult(),
				plugin.mMimopay.getLastResult().startsWith("atm_bca 10000 IDR product=Gems merchant=M1 user=slotin42 transaction=T1 gateway"));
		// No transactionId or name this time; by_merchant 23 picks digi_airtime in MYR, and only
		// the prefix is checked.
		pay("by_merchant", "23", "product_price", "5");
		assertTrue(plugin.mMimopay.getLastResult(), plugin.mMimopay.getLastResult().startsWith("digi_airtime 5 MYR"));
		// Each ERROR answer reaches the game as ret 1 with empty msg and data.
		assertEquals(Arrays.asList("1||", "1||"), results);
	}

	@Test
	public void offlineGivesNetworkUnreachable() {
		configure("gateway");
		ConnectivityManager conn = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(conn).setActiveNetworkInfo(null);
		pay("by_merchant", "5", "product_price", "10000");
		assertEquals(Arrays.asList("1|Network Unreachable|"), results);
		// When offline, no Mimopay object is made at all.
		assertNull(plugin.mMimopay);
	}

	@Test
	public void missingSecretKeyShowsToastAndPaysNothing() {
		configure(null);
		pay("by_merchant", "5", "product_price", "10000");
		assertEquals("secretKey problem!", ShadowToast.getTextOfLatestToast());
		assertNull(plugin.mMimopay);
		// The missing key gives both the toast and a ret 1 result carrying the same message.
		assertEquals(Arrays.asList("1|secretKey problem!|"), results);
	}

	@Test
	public void mimopayAnswerGivesPayResult() {
		plugin.mMimopayInterface.onReturn("SUCCESS", new ArrayList<String>(Arrays.asList("a", "b")));
		plugin.mMimopayInterface.onReturn("SUCCESS", null);
		plugin.mMimopayInterface.onReturn("UserCancelled", null);
		plugin.mMimopayInterface.onReturn("FATALERROR", null);
		plugin.mMimopayInterface.onReturn("Unknown", null);
		// Traced: SUCCESS gives 0 with params as a JSON array, [] for null; UserCancelled gives 2;
		// FATALERROR and unknown answers give 1.
		assertEquals(Arrays.asList("0||[\"a\",\"b\"]", "0||[]", "2||", "1||", "1||"), results);
	}

	@Test
	public void activityResultReachesPluginUntilDestroyed() {
		configure("gateway");
		// Request 6001 is handled and its "msg" extra becomes msg; 6002 adds no result, and after
		// onDestroy the plugin is gone, so the last call adds none.
		assertTrue(PluginWrapper.onActivityResult(6001, 7, new Intent().putExtra("msg", "done")));
		PluginWrapper.onActivityResult(6002, 7, null);
		PluginWrapper.onDestroy();
		PluginWrapper.onActivityResult(6001, 8, null);
		assertEquals(Arrays.asList("7|done|"), results);
	}

	@Test
	public void debugModeTurnsLogDOn() {
		// This pay comes before debug mode is on, so a count of exactly one shows the debug line
		// is written only when debug is on.
		pay();
		plugin.setDebugMode(true);
		pay("name", "Gems");
		long debugLines = ShadowLog.getLogsForTag(IAPMimoPay.TAG).stream()
				.filter(log -> log.type == Log.DEBUG && log.msg.startsWith("payForProduct invoked")).count();
		assertEquals(1, debugLines);
	}
}
