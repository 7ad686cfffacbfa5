/*
 * Request payload that pairs a session id with JSON data supplied by the game.
 */
package cn.uc.gamesdk.http.request;

import cn.uc.gamesdk.callback.ParamsData;
import cn.uc.gamesdk.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ucid.game.gameData 请求的data: {sid, data}.
 */
public class GameDataRequest extends ParamsData {

	private static final String TAG = "GameDataRequest";

	private String sid;

	private JSONObject data;

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setData(JSONObject data) {
		this.data = data;
	}

	/**
	 * data is nested as a JSON object, not as a string. A null sid or null data is left out,
	 * because put with null removes the key.
	 */
	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("sid", sid);
			json.put("data", data);
		} catch (JSONException e) {
			Logger.warnWithException(TAG, "toJson", "", e);
		}
		return json;
	}
}
