/*
 * Stand-in for Cordova 2.x's web view (the web host, not served in this API). It routes a page's
 * exec(service, action, callbackId, args) to the plugin that res/xml/config.xml names, on a worker
 * thread, and queues the result as a script for the page, which fetches the queue with
 * retrieveJsMessages(). Scripts that the app sends to the page go through the same queue.
 */
package org.apache.cordova;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.api.Plugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class CordovaWebView extends WebView {

    private final Map<String, String> pluginClasses = new HashMap<String, String>();
    private final Map<String, Plugin> plugins = new HashMap<String, Plugin>();
    private final StringBuilder jsQueue = new StringBuilder();
    private boolean backButtonBound = false;

    public CordovaWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        loadPluginConfig(context);
        addJavascriptInterface(this, "_cordovaNative");
    }

    /** Reads the plugin names and classes from res/xml/config.xml. */
    private void loadPluginConfig(Context context) {
        int id = context.getResources().getIdentifier("config", "xml", context.getPackageName());
        if (id == 0) {
            return;
        }
        try {
            XmlResourceParser xml = context.getResources().getXml(id);
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event == XmlPullParser.START_TAG && "plugin".equals(xml.getName())) {
                    pluginClasses.put(xml.getAttributeValue(null, "name"), xml.getAttributeValue(null, "value"));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("res/xml/config.xml could not be read", e);
        }
    }

    /** Called by the page: runs the plugin's action on a worker thread and queues its callback. */
    @JavascriptInterface
    public void exec(final String service, final String action, final String callbackId, final String argsJson) {
        // Every action runs on a new thread of its own here, whereas Cordova's legacy Plugin runs
        // actions that isSynch accepts on the calling thread and the rest on its thread pool.
        new Thread(new Runnable() {
            public void run() {
                PluginResult result;
                try {
                    result = getPlugin(service).execute(action, new JSONArray(argsJson), callbackId);
                } catch (JSONException e) {
                    result = new PluginResult(PluginResult.Status.JSON_EXCEPTION);
                } catch (Exception e) {
                    result = new PluginResult(PluginResult.Status.ERROR, String.valueOf(e));
                }
                if (result == null) {
                    result = new PluginResult(PluginResult.Status.ERROR);
                }
                sendCallback(callbackId, result);
            }
        }, "cordova-" + service).start();
    }

    private synchronized Plugin getPlugin(String service) throws Exception {
        Plugin plugin = plugins.get(service);
        if (plugin == null) {
            String className = pluginClasses.get(service);
            if (className == null) {
                throw new ClassNotFoundException("no plugin named " + service);
            }
            // The plugin is only constructed here, with no context or web view set, whereas
            // Cordova initializes each plugin with both when it creates it.
            plugin = (Plugin) Class.forName(className).newInstance();
            plugins.put(service, plugin);
        }
        return plugin;
    }

    private void sendCallback(String callbackId, PluginResult result) {
        boolean success = result.getStatus() == PluginResult.Status.OK;
        sendJavascript("cordova.callbackFromNative(" + JSONObject.quote(callbackId) + "," + success + ","
                + JSONObject.quote(result.getStatus().name()) + ","
                + (result.getMessage() == null ? "null" : JSONObject.quote(result.getMessage())) + ");");
    }

    public void sendJavascript(String statement) {
        synchronized (jsQueue) {
            jsQueue.append(statement).append('\n');
        }
    }

    /** Called by the page: the scripts queued since the last call, to be evaluated in order. */
    @JavascriptInterface
    public String retrieveJsMessages() {
        synchronized (jsQueue) {
            String messages = jsQueue.toString();
            jsQueue.setLength(0);
            return messages;
        }
    }

    /** While bound, the back key goes to the page as a "backbutton" event. */
    public void bindButton(boolean override) {
        backButtonBound = override;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (backButtonBound) {
                sendJavascript("cordova.fireDocumentEvent('backbutton');");
            } else if (canGoBack()) {
                goBack();
            } else if (getContext() instanceof android.app.Activity) {
                ((android.app.Activity) getContext()).finish();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
