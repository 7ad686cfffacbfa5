/*
 * Answers the "jianting" action by returning its first argument with the current date and time in
 * locale format appended; an unreadable first argument gives JSON_EXCEPTION and any other action
 * gives INVALID_ACTION.
 */
package hupu.wznba.m2.plugin;

import java.util.Date;

import org.apache.cordova.api.Plugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class JianTing extends Plugin {

	@Override
	public PluginResult execute(String action, JSONArray args, String callbackId) {
		PluginResult pluginResult = null;
		if ("jianting".equals(action)) {
			try {
				String data;
				data = args.getString(0);
				pluginResult = new PluginResult(PluginResult.Status.OK, data + new Date().toLocaleString());
			} catch (JSONException e) {
				e.printStackTrace();
				pluginResult = new PluginResult(PluginResult.Status.JSON_EXCEPTION);
			}

		} else {
			pluginResult = new PluginResult(PluginResult.Status.INVALID_ACTION, "  shibai");

		}

		return pluginResult;
	}

}
