/*
 * Request payload with no fields: toJson returns a new empty object on every call, so the request
 * always carries an empty data object.
 */
package cn.uc.gamesdk.http.request;

import cn.uc.gamesdk.callback.ParamsData;

import org.json.JSONObject;

/**
 * ucid.user.ucidHistory 请求的data: 没有字段（按请求的client参数查询）.
 */
public class UcidHistoryRequest extends ParamsData {

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		return json;
	}
}
