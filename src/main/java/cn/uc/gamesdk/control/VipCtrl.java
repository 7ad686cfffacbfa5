/*
 * Queries the VIP status and VIP details of the current user through asynchronous posts carrying
 * GameConfig2.ucid, and hands the results to the game through CallbackDispatcher. Both methods map
 * server failure codes the same way: -4 to -10, -3 to -12 and 11 to -11. They differ only in the
 * fallback code used for any other failure.
 */
package cn.uc.gamesdk.control;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.uc.gamesdk.callback.CallbackDispatcher;
import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.http.ApiCallback;
import cn.uc.gamesdk.http.SdkHttpWorker;
import cn.uc.gamesdk.http.SdkResponse;
import cn.uc.gamesdk.http.request.VipInfoRequest;
import cn.uc.gamesdk.http.request.VipStatusRequest;
import cn.uc.gamesdk.info.PrivilegeInfo;
import cn.uc.gamesdk.info.VipInfo;
import cn.uc.gamesdk.logging.Logger;
import cn.uc.gamesdk.util.JsonUtils;

public class VipCtrl {
	public static final String TAG = "VipCtrl";

	public static void queryIsVip(Context context) {

		VipStatusRequest vipReq = new VipStatusRequest();

		vipReq.setUcid(GameConfig2.ucid);

		SdkHttpWorker.asyncPost("ucid.vip.isVip", vipReq, new ApiCallback() {

			@Override
			public void onResponse(SdkResponse response) {
				// Runs in the callback of the asynchronous post, after queryIsVip has already
				// returned.
				if (response.isSuccess()) {
					boolean isVip = false;
					JSONObject json = (JSONObject) response.getData();
					// Only status 1 counts as VIP; a missing status defaults to 0 and reports
					// false.
					int status = JsonUtils.getInt(json, "status", 0);
					if (status == 1) {
						isVip = true;
					}
					// 通知游戏回调
					Logger.debug(TAG, "isVip", "isVip value = :" + isVip);
					CallbackDispatcher.postIsUCVipResult(0,
							isVip);
				} else {
					switch (response.getCode()) {
					case -4:
						CallbackDispatcher.postIsUCVipResult(
								-10, null);
						break;
					case -3:
						CallbackDispatcher.postIsUCVipResult(
								-12, null);
						break;
					case 11:
						CallbackDispatcher.postIsUCVipResult(
								-11, null);
						break;
					default:
						// Unmapped failures report -400 with false, where the three mapped codes
						// pass null.
						CallbackDispatcher.postIsUCVipResult(
								-400, false);
						break;
					}
					Logger.debug(TAG, "isVip", "请求接口出错");

				}
			}

		});

	}

	public static void queryVipInfo(Context context) {

		VipInfoRequest vipReq = new VipInfoRequest();

		vipReq.setUcid(GameConfig2.ucid);

		SdkHttpWorker.asyncPost("ucid.vip.info", vipReq, new ApiCallback() {

			@Override
			public void onResponse(SdkResponse response) {
				if (response.isSuccess()) {
					// 获取vip信息，并回调给游戏
					VipInfo vipInfo = new VipInfo();
					JSONArray privs = null;
					PrivilegeInfo privInfo = null;
					ArrayList<PrivilegeInfo> privInfoList = new ArrayList<PrivilegeInfo>();
					//获取根json
					JSONObject json = (JSONObject) response.getData();
					//获取vip状态
					int status = JsonUtils.getInt(json, "status", 0);
					//获取vip主体信息json对象
					JSONObject cmbInfo = JsonUtils.getJSONObject(json,
							"cmbInfo", null);
					//获取vip等级
					int grade = JsonUtils.getInt(cmbInfo, "grade", 0);
					//生效起始时间
					String validFrom = JsonUtils.optString(cmbInfo,
							"validFrom", "");
					//生效结束时间
					String validTo = JsonUtils.optString(cmbInfo,
							"validTo", "");
					//封装成vipInfo对象，填充，vip主要属性
					vipInfo.setStatus(status);
					// The defaults passed to JsonUtils are 0 for the grade and empty strings for
					// the two validity dates.
					vipInfo.setGrade(grade);
					vipInfo.setValidFrom(validFrom);
					vipInfo.setValidTo(validTo);
					//获取vip特权数组
					privs = JsonUtils.optJSONArray(json, "privs",
							null);
					//循环读出
					if (privs != null) {
						// Each privs entry becomes one PrivilegeInfo holding its pId and enjoy
						// value, which default to an empty string and 0.
						String pId;// 特权标识
						int enjoy;// 特权享受状态
						// 特权对象特有属性
						for (int i = 0; i < privs.length(); i++) {
							JSONObject obj = null;
							try {
								//获取特权数组中的一个特权json对象
								obj = privs.getJSONObject(i);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							pId = JsonUtils.optString(obj, "pId", "");
							enjoy = JsonUtils.getInt(obj, "enjoy", 0);
							// 封装
							privInfo = new PrivilegeInfo();
							privInfo.setpId(pId);
							privInfo.setEnjoy(enjoy);
							privInfoList.add(privInfo);
						}
					}
					// When privs is absent the list is still set, but it is empty.
					vipInfo.setPrivilegeList(privInfoList);
					//回调，返回vipInfo
					CallbackDispatcher.postVipInfoResult(0,
							vipInfo);
				} else {
					switch (response.getCode()) {
					case -4:
						CallbackDispatcher.postVipInfoResult(
								-10, null);
						break;
					case -3:
						CallbackDispatcher.postVipInfoResult(
								-12, null);
						break;
					case 11:
						CallbackDispatcher.postVipInfoResult(
								-11, null);
						break;
					default:
						// Unmapped failures report -401 here, against -400 in queryIsVip.
						CallbackDispatcher.postVipInfoResult(
								-401, null);
						break;
					}
					Logger.debug(TAG, "getVipInfo", "请求接口出错");

				}
			}

		});

	}

}
