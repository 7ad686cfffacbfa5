/*
 * Sends game-reported data to the server as an asynchronous request tagged with the current sid,
 * and logs a warning when the response is a failure.
 */
package cn.uc.gamesdk.control;

import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.http.ApiCallback;
import cn.uc.gamesdk.http.SdkHttpWorker;
import cn.uc.gamesdk.http.SdkResponse;
import cn.uc.gamesdk.http.request.GameDataRequest;
import cn.uc.gamesdk.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ExternalDataCtrl{

	protected static final String TAG = "ExternalDataCtrl";
	
	/**
	 * 游戏数据收集接口
	 * @param category 数据类别
	 * @param content 具体内容
	 */
	public static void submitExternalData(String category, JSONObject content ) {
		
		GameDataRequest params = new GameDataRequest();
		params.setSid(GameConfig2.sid);
		try {
			// If building the payload throws, the trace is printed and the request is still sent
			// without data set.
			params.setData(buildExternalData(category, content));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
			
		
		SdkHttpWorker.asyncPost("ucid.game.gameData", params, new ApiCallback() {

			@Override
			public void onResponse(SdkResponse response) {
				if (!response.isSuccess()) {
					Logger.warn(TAG, "submitExternalData", "游戏数据收集接口出错,出错代码:"+response.getCode() + ",出错信息:"+response.getMessage());	
				}
			}
		});
	}
	
	private static JSONObject buildExternalData(String category, JSONObject content) throws JSONException{
		JSONObject result = new JSONObject();
		
		
		// With org.json, a null content or category removes that key instead of storing null.
		result.put("content", content);
		result.put("category", category);
			
		return result;
	}

}
