/*
 * Static helpers that post a JSON request to the SDK server with the current sid added, and open a
 * server page in the SDK web activity.
 */
package cn.uc.gamesdk.control;

import android.content.Intent;

import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.http.SdkHttpWorker;
import cn.uc.gamesdk.http.SdkResponse;
import cn.uc.gamesdk.logging.Logger;
import cn.uc.gamesdk.view.SdkWebActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonCtrl{

	private final static String TAG = "CommonCtrl";
	
	/**
	 * 直接和SDK服务器通讯,获取http结果
	 * 
	 * @param request json数据包，包含url、service和data
	 * @return 对象
	 */
	public static SdkResponse callSdkServer(JSONObject request){

		try {

			// A missing url gives null, and a missing service gives an empty string, as optString
			// does.
			String url = request.optString("url", null);
			String service = request.optString("service");
			
			JSONObject dataJson = request.optJSONObject("data");
			if (dataJson == null) {
				dataJson = new JSONObject();
				Logger.warn(TAG, "callSdkServer", "paramObj 没有data传递");
			}
			// Replaces any sid the caller put in the data.
			dataJson.put("sid", GameConfig2.sid);
			return SdkHttpWorker.post(url, service, dataJson.toString());

		} catch (JSONException e){
			Logger.error(TAG, "callSdkServer", "json", e.getMessage(), e, 2);
		}
		return SdkResponse.createUnknownError("");
	}

	/**
	 * 打开一个sdk轻浏览器，显示服务器的页面
	 * @param uiBusiness ui上层的处理
	 * @param url 路径
	 */
	public static void openSdkWebPage(String uiBusiness, String url) {
		Intent intent = new Intent(GameConfig2.context, SdkWebActivity.class);
		intent.putExtra("uiBusiness", uiBusiness);
		intent.putExtra("url", url);
		// NEW_TASK allows starting from a stored Context that may not be an Activity; SINGLE_TOP
		// reuses the activity when it is already on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		GameConfig2.context.startActivity(intent);
	}
}
