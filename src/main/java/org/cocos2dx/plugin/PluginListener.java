/*
 * Lifecycle calls a plugin receives once it is registered with PluginWrapper; onActivityResult
 * reports whether the plugin handled that request.
 */
package org.cocos2dx.plugin;

import android.content.Intent;

/** What a plugin hears of the host activity, through PluginWrapper. */
public interface PluginListener {
	void onResume();

	void onPause();

	void onDestroy();

	boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
