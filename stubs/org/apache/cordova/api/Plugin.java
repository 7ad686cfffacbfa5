/*
 * Stand-in for Cordova 2.x's plugin base class (the web host, not served in this API). The host
 * calls execute on a worker thread, so a plugin may block until its result is ready.
 */
package org.apache.cordova.api;

import org.json.JSONArray;

public abstract class Plugin {

    /**
     * Cordova's Plugin also has isSynch and webView; this stub has only execute.
     */
    public abstract PluginResult execute(String action, JSONArray args, String callbackId);
}
