/*
 * Requests one page of a user's friend list from the server and reports it through
 * CallbackDispatcher.postFriendListResult. loadFriendList only builds the FriendListRequest and
 * returns at once; the reply is handled in an ApiCallback. A successful reply restarts the login
 * refresh timer with the returned sid and timeout. It then turns the "ucid" array into
 * UCFriendInfo entries carrying only their ucid, and posts them with totalCount and code 0.
 * Failures post a null list with a code mapped from the response code.
 */
package cn.uc.gamesdk.control;

import cn.uc.gamesdk.callback.CallbackDispatcher;
import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.http.ApiCallback;
import cn.uc.gamesdk.http.SdkHttpWorker;
import cn.uc.gamesdk.http.SdkResponse;
import cn.uc.gamesdk.http.request.FriendListRequest;
import cn.uc.gamesdk.info.UCFriendInfo;
import cn.uc.gamesdk.info.UCFriendList;
import cn.uc.gamesdk.logging.Logger;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SnsCtrl {
    public static final String SNS_TAG = "SnsCtrl";

    /******************* 接口调用 ***********************/

    public static void loadFriendList(Context context, int ucid, int pageNum,
            int pageSize) {

        // pageNum and pageSize are sent as given, with no range check here. The app key is read
        // from GameConfig2.appKey at call time.
        final FriendListRequest friendListRequest = new FriendListRequest();
        friendListRequest.setUcid(ucid);
        friendListRequest.setPageNo(pageNum);
        friendListRequest.setPageSize(pageSize);
        friendListRequest.setAppKey(GameConfig2.appKey);

        SdkHttpWorker.asyncPost("ucid.sns.getFriends",
                friendListRequest, new ApiCallback() {
                    @Override
                    public void onResponse(SdkResponse response) {
                        if (response.isSuccess()) {
                            JSONObject resultObject = (JSONObject) response
                                    .getData();
                            try {
                                // This runs before the friend data is parsed. A reply with a valid
                                // sid and timeout but a malformed ucid array still restarts the
                                // timer and then reports -300.
                                LoginCtrl.startRefreshTimer(
                                        resultObject.getString("sid"),
                                        resultObject.getInt("timeout"));
                                ArrayList<UCFriendInfo> friendInfoList = new ArrayList<UCFriendInfo>();

                                // Each element must be an integer. For example, [101, 205] gives
                                // two UCFriendInfo objects with ucid 101 and 205, and an empty
                                // array gives an empty list with code 0.
                                JSONArray ucidArray = resultObject
                                        .getJSONArray("ucid");
                                int ucidCount = ucidArray.length();
                                for (int i = 0; i < ucidCount; i++) {
                                    int ucid = ucidArray.getInt(i);
                                    UCFriendInfo friendInfo = new UCFriendInfo();
                                    friendInfo.setUcid(ucid);
                                    friendInfoList.add(friendInfo);
                                }

                                // Read after the array; a missing or non-integer totalCount also
                                // lands in the JSONException branch, discarding the parsed
                                // entries.
                                int totalCount = resultObject
                                        .getInt("totalCount");

                                UCFriendList friendList = new UCFriendList();
                                friendList.setEntityList(friendInfoList);
                                friendList.setTotalCount(totalCount);
                                friendList
                                        .setStatus(0);

                                CallbackDispatcher.postFriendListResult(
                                        0, friendList);
                            } catch (JSONException e) {
                                // Any missing or wrongly typed field (sid, timeout, ucid,
                                // totalCount) ends here. The raw JSON is logged, and callers get
                                // -300 with a null list.
                                Logger.error(SNS_TAG, "getUCZoneFriendList",
                                        "json", resultObject.toString(), null, 62);
                                CallbackDispatcher.postFriendListResult(-300,
                                        (UCFriendList) null);
                            }
                        } else {
                            // Response codes are remapped: -4 becomes -10, -3 becomes -12, 11
                            // becomes -11, and every other failure code becomes -300. The list is
                            // always null on this path.
                            switch (response.getCode()) {
                            case -4:
                                CallbackDispatcher
                                        .postFriendListResult(
                                                -10,
                                                (UCFriendList) null);
                                break;
                            case -3:
                                CallbackDispatcher
                                        .postFriendListResult(
                                                -12,
                                                (UCFriendList) null);
                                break;
                            case 11:
                                CallbackDispatcher
                                        .postFriendListResult(
                                                -11,
                                                (UCFriendList) null);
                                break;
                            default:
                                CallbackDispatcher
                                        .postFriendListResult(
                                                -300,
                                                (UCFriendList) null);
                            }
                        }
                    }
                });
    }
}
