/*
 * Routes script actions to Game1Activity.instance: "send" loads both teams into FightScene and
 * shows the fight, "game1"/"game2" start a mini game with an allowance of plays, "login" and "pay"
 * forward to the activity, and "getUser"/"saveUser" read and write the "user" shared preferences.
 * The fight and mini-game branches block the calling thread, polling resultReady until other code
 * sets it true, then reply. The static fields are shared state that every call reads or resets.
 */
package hupu.wznba.m2.plugin;

import android.content.SharedPreferences;
import android.util.Log;

import hupu.wznba.m2.main.uc.Game1Activity;

import org.apache.cordova.api.Plugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.FightScene;
import unnamed.GameUtil;

public class MessagePlugin extends Plugin {

	/**
	 * Volatile so that a write from another thread is seen by the polling loops in execute; each
	 * blocking branch clears it before showing its screen.
	 */
	public static volatile boolean resultReady = false;
	public static String userId = "";
	/**
	 * Counters for the mini game: execute resets all three, sets playsLeft from the request, and
	 * reads score and playsUsed back once resultReady turns true.
	 */
	public static int playsUsed = 0;
	public static int playsLeft = 0;
	public static int score = 0;

	@Override
	public PluginResult execute(String action, JSONArray args, String callbackId) {
		PluginResult pluginResult = null;
		if ("send".equals(action)) {

			try {
				GameUtil.logError(this, "execute()_OK    showFight");
				String indexJson = args.getString(0);
				Log.e("myJson", "indexJson --------- " + indexJson);
				JSONObject indexJsonObject = new JSONObject(indexJson);

				JSONArray arrayWo = indexJsonObject.getJSONArray("wo");
				JSONArray arrayDi = indexJsonObject.getJSONArray("di");
				String jieGuo = indexJsonObject.getString("jieGuo");
				Log.e("myJson", "jieGuo:" + jieGuo);
				Log.e("myJson", "arrayWoSize --------- " + arrayWo.length());
				Log.e("myJson", "arrayDiSize --------- " + arrayDi.length());
				// Only the exact lowercase string "true" passes true; "True" or "1" passes false.
				FightScene.loadTeams(jieGuo.equals("true"), arrayWo, arrayDi);

				String teamNameWo = indexJsonObject.getString("wo_header");
				String teamNameDi = indexJsonObject.getString("di_header");

				// A fresh two-element array on every send: index 0 holds wo_header and index 1
				// holds di_header.
				FightScene.teamNames = new String[2];
				FightScene.teamNames[0] = teamNameWo;
				FightScene.teamNames[1] = teamNameDi;

				// block until the game flags that the fight has finished
				resultReady = false;
				Game1Activity.instance.showFight();

				// Checks once a second, so the reply can arrive up to about a second after the
				// flag is set; the loop never times out.
				while (!resultReady) {
					Thread.sleep(1000);
				}
				pluginResult = new PluginResult(PluginResult.Status.OK, "this ok demouser");

			} catch (JSONException e) {
				GameUtil.logError(this, "execute()_JSON_EXCEPTION");
				pluginResult = new PluginResult(PluginResult.Status.JSON_EXCEPTION);
			} catch (IllegalArgumentException e) {
				GameUtil.logError(this, "execute()_ERROR");
				pluginResult = new PluginResult(PluginResult.Status.ERROR);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if ("game1".equals(action) || "game2".equals(action)) {
			try {
				// Reset before parsing, so a failed request still leaves the counters at zero.
				playsUsed = 0;
				playsLeft = 0;
				score = 0;
				String indexJson = args.getString(0);
				JSONObject indexJsonObject = new JSONObject(indexJson);
				// "number" must be a decimal string, for example "3" gives playsLeft 3; text like
				// "abc" throws NumberFormatException, which the IllegalArgumentException handler
				// turns into ERROR.
				playsLeft = Integer.valueOf(indexJsonObject.getString("number"));
				GameUtil.logError(this, "execute()_OK    showMiniGame");
				int type = 1;
				// game1 maps to type 1 and game2 to type 2.
				if ("game2".equals(action)) {
					type = 2;
				}
				GameUtil.logError(this, "0000000000000000000000000_numberJia:" + playsUsed);
				GameUtil.logError(this, "0000000000000000000000000_numberjian:" + playsLeft);

				// block until the mini game flags that it has finished
				resultReady = false;
				Game1Activity.instance.showMiniGame(type);

				// Polls every half second until resultReady is set, with no timeout.
				while (!resultReady) {
					Thread.sleep(500);
				}
				GameUtil.logError(this, "111111111111111111111111_numberJia:" + playsUsed);
				// Replies as score, then "#", then playsUsed; for example score 120 and playsUsed
				// 2 give "120#2".
				pluginResult = new PluginResult(PluginResult.Status.OK, MessagePlugin.score + "#" + playsUsed);
			} catch (IllegalArgumentException e) {
				GameUtil.logError(this, "execute()_ERROR");
				pluginResult = new PluginResult(PluginResult.Status.ERROR, e.getMessage());
			} catch (InterruptedException e) {
				e.printStackTrace();
				pluginResult = new PluginResult(PluginResult.Status.ERROR, e.getMessage());
			} catch (JSONException e) {
				e.printStackTrace();
				pluginResult = new PluginResult(PluginResult.Status.ERROR, e.getMessage());
			}
		} else if ("login".equals(action)) {
			try {
				Game1Activity.instance.login();

				pluginResult = new PluginResult(PluginResult.Status.OK);
			} catch (IllegalArgumentException e) {
				GameUtil.logError(this, "execute()_ERROR_LOGIN");
				pluginResult = new PluginResult(PluginResult.Status.ERROR);

			}

		} else if ("pay".equals(action)) {
			try {
				String jsonString = args.getString(0);
				JSONObject indexJsonObject = new JSONObject(jsonString);
				String name = indexJsonObject.getString("name");
				String price = indexJsonObject.getString("price");
				Game1Activity.instance.createOrder(name, price);
				pluginResult = new PluginResult(PluginResult.Status.OK);
			} catch (IllegalArgumentException e) {
				GameUtil.logError(this, "execute()_ERROR");
				pluginResult = new PluginResult(PluginResult.Status.ERROR, e.getMessage());

			} catch (JSONException e) {
				e.printStackTrace();
				pluginResult = new PluginResult(PluginResult.Status.JSON_EXCEPTION);
			}

		}

		else if ("getUser".equals(action)) {
			Log.e("sdasd", "adasd");
			// Mode 0 is MODE_PRIVATE; the same "user" file and keys are written by saveUser.
			SharedPreferences settings = Game1Activity.instance.getSharedPreferences("user", 0);
			// A missing entry returns the four-letter string "null", which is then put into the
			// JSON as text, not as JSON null.
			String name = settings.getString("username", "null");
			String pasw = settings.getString("pasw", "null");

			try {
				JSONObject userJson = new JSONObject();
				userJson.put("name", name);
				userJson.put("pasw", pasw);
				pluginResult = new PluginResult(PluginResult.Status.OK, userJson.toString());
			} catch (JSONException e) {
				pluginResult = new PluginResult(PluginResult.Status.ERROR, e.getMessage());
			}
		} else if ("saveUser".equals(action)) {
			try {
				String jsonString = args.getString(0);
				JSONObject indexJsonObject;
				indexJsonObject = new JSONObject(jsonString);
				String name = indexJsonObject.getString("name");
				String pasw = indexJsonObject.getString("pasw");
				SharedPreferences settings = Game1Activity.instance.getSharedPreferences("user", 0);
				// Each key is written through its own editor and committed separately.
				settings.edit().putString("username", name).commit();
				settings.edit().putString("pasw", pasw).commit();
				pluginResult = new PluginResult(PluginResult.Status.OK);
			} catch (JSONException e) {
				pluginResult = new PluginResult(PluginResult.Status.ERROR, e.getMessage());
			}
		}

		else {
			// Any action not matched above ends here.
			GameUtil.logError(this, "execute()_INVALID_ACTION");
			pluginResult = new PluginResult(PluginResult.Status.INVALID_ACTION);
		}

		return pluginResult;

	}

}
