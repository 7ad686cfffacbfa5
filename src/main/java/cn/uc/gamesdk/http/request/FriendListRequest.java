/*
 * Request payload for one page of a friend list, identified by a numeric ucid, page number, page
 * size and app key.
 */
package cn.uc.gamesdk.http.request;

import cn.uc.gamesdk.callback.ParamsData;
import cn.uc.gamesdk.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ucid.sns.getFriends 请求的data: {ucid, pageNo, pageSize, appKey}.
 */
public class FriendListRequest extends ParamsData {

	private static final String TAG = "FriendListRequest";

	private int ucid;

	private int pageNo;

	private int pageSize;

	private String appKey;

	public void setUcid(int ucid) {
		this.ucid = ucid;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	/**
	 * The int fields are always written, as 0 when never set. Only a null appKey is left out,
	 * because put with null removes the key.
	 */
	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("ucid", ucid);
			json.put("pageNo", pageNo);
			json.put("pageSize", pageSize);
			json.put("appKey", appKey);
		} catch (JSONException e) {
			Logger.warnWithException(TAG, "toJson", "", e);
		}
		return json;
	}
}
