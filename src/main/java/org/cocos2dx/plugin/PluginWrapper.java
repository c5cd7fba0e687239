/*
 * Fans the host activity's lifecycle calls out to every registered PluginListener, in the order
 * they were added. The list is static, so a registration outlasts the activity until the listener
 * removes itself. The host has to forward each of its own lifecycle calls here, as HostActivity in
 * the example does.
 */
package org.cocos2dx.plugin;

import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the host activity's calls on to the registered plugins. A listener may remove
 * itself while it is being called (IAPMimoPay does in onDestroy).
 */
public class PluginWrapper {
	/**
	 * A copy-on-write list lets a listener remove itself mid-loop: the loop walks the snapshot it
	 * started with, so the rest are still called and no ConcurrentModificationException arises.
	 * Adding one listener twice makes it called twice.
	 */
	private static final List<PluginListener> sListeners = new CopyOnWriteArrayList<PluginListener>();

	public static void addListener(PluginListener listener) {
		sListeners.add(listener);
	}

	public static void removeListener(PluginListener listener) {
		sListeners.remove(listener);
	}

	public static void onResume() {
		for (PluginListener listener : sListeners) {
			listener.onResume();
		}
	}

	public static void onPause() {
		for (PluginListener listener : sListeners) {
			listener.onPause();
		}
	}

	public static void onDestroy() {
		for (PluginListener listener : sListeners) {
			listener.onDestroy();
		}
	}

	/** True when a listener handled the result. */
	public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean handled = false;
		for (PluginListener listener : sListeners) {
			// Uses |= rather than || so every listener still gets the result after one has claimed
			// it; false then true gives true.
			handled |= listener.onActivityResult(requestCode, resultCode, data);
		}
		return handled;
	}
}
