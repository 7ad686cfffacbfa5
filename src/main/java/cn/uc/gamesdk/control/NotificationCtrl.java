/*
 * Runs operational tip notifications in two delayed stages on GameConfig2.handler. The fetch task
 * requests "msg.tips.list" from the server, parses the messages and stores them in the
 * notification database. It then schedules the tips task, which reads the stored notifications and
 * hands them to TipsDisplayCtrl. Each task is created and posted only while its field is null, and
 * the enable flags are checked when a task runs, not when it is posted. disable cancels pending
 * work, dismisses visible tips and resets the task fields so a later scheduleFetch can post again.
 */
package cn.uc.gamesdk.control;

import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.db.notification.NotificationInfoDao;
import cn.uc.gamesdk.http.ConfigStore;
import cn.uc.gamesdk.http.SdkResponse;
import cn.uc.gamesdk.logging.Logger;
import cn.uc.gamesdk.model.NotificationInfo;
import cn.uc.gamesdk.tips.display.TipsDisplayCtrl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

public class NotificationCtrl {

    private static final String TAG = "NotificationCtrl";

    /**
     * Created lazily and shared by markNotificationShown and readNotificationsFromDb.
     */
    private static NotificationInfoDao notificationStore = null;

    /**
     * Non-null once posted. Because of that, repeated scheduleFetch calls do not queue a second
     * fetch until disable clears it.
     */
    private static java.lang.Runnable fetchTask = null;

    private static java.lang.Runnable tipsTask = null;

    static boolean fetchEnabled = true;

    static boolean tipsEnabled = true;

    /**
     * Set when notifications are passed to TipsDisplayCtrl, so that disable knows a dismiss is
     * needed.
     */
    static boolean tipsShowing = false;

    /**
     * The delay is GameConfig2.notificationDelaySeconds converted to milliseconds; 10 s posts the
     * task 10000 ms ahead.
     */
    public static void scheduleFetch() {
        Logger.debug(TAG, "postNotificationGettingTask", String.format(" 触发Notification获取请求。调用该方法后，将在%d秒后执行获取Notification操作", GameConfig2.notificationDelaySeconds));
        if (fetchTask == null) {
            fetchTask = new java.lang.Runnable() {
                public void run() {
                    if (fetchEnabled) {
                        fetchNotifications();
                    }
                }
            };
            GameConfig2.handler.postDelayed(fetchTask,
            	GameConfig2.notificationDelaySeconds * 1000);
        }
    }

    /**
     * Deletes the notification with this message id from the store, so later database reads no
     * longer return it.
     */
    public static void markNotificationShown(int msgId) {
        if (notificationStore == null) {
            notificationStore = new NotificationInfoDao();
        }
        notificationStore.removeNotificationInfo(msgId);
    }

    /**
     * Only removes the pending callback; fetchTask stays set, so scheduleFetch will not post again
     * afterwards.
     */
    public static void cancelFetch() {
        if (fetchTask != null) {
            GameConfig2.handler.removeCallbacks(fetchTask);
        }
    }

    public static void cancelTips() {
        if (tipsTask != null) {
            GameConfig2.handler.removeCallbacks(tipsTask);
        }
    }

    /**
     * The flags are cleared first, so a task already running on the handler skips its work. The
     * task fields are nulled last, so enable followed by scheduleFetch creates fresh tasks.
     */
    public static void disable() {
        fetchEnabled = false;
        tipsEnabled = false;
        cancelFetch();
        cancelTips();
        if (tipsShowing) {
        	TipsDisplayCtrl.dismiss();
        }
        fetchTask = null;
        tipsTask = null;
        tipsShowing = false;
    }

    /**
     * Only restores the flags; nothing is scheduled until scheduleFetch is called.
     */
    public static void enable() {
        fetchEnabled = true;
        tipsEnabled = true;
    }

    public static void startTipsDisplay() {
    	TipsDisplayCtrl.start();
    }

    public static void stopTipsDisplay() {
    	TipsDisplayCtrl.stop();
    }

    /**
     * Reached at the end of every fetch, but only the first call after creation or after disable
     * posts the task, delayed by GameConfig2.tipsDelaySeconds.
     */
    private static void scheduleTips() {
        if (tipsTask == null) {
            tipsTask = new java.lang.Runnable() {
                public void run() {
                    if (tipsEnabled) {
                        Queue<NotificationInfo> readNotificationInfos = NotificationCtrl
                                .readNotificationsFromDb();
                        if (!readNotificationInfos.isEmpty()) {
                            tipsShowing = true;
                            TipsDisplayCtrl.show(readNotificationInfos);
                        } else {
                            Logger.debug(TAG, "sentTipsShowRequest", "数据库中tips消息为空，不会开启显示任务。");
                        }
                    }
                }
            };
            GameConfig2.handler.postDelayed(tipsTask,
                    GameConfig2.tipsDelaySeconds * 1000);
        }
    }

    /**
     * A failure while building the request is only logged, and the request is still sent. A failed
     * or empty result skips the insert but still schedules tips, so notifications already in the
     * database can be shown.
     */
    static void fetchNotifications() {
        JSONObject obj = new JSONObject();
        List<NotificationInfo> notificationInfos = new ArrayList<NotificationInfo>();
        try {
            obj.put("service", "msg.tips.list");
            obj.put("url", ConfigStore.getServiceUrl());
        } catch (JSONException je) {
            Logger.error(TAG, "getNotificationInfoFromServer", "json",
                    "构建获取运营tips请求出现异常" + obj.toString(), null,
                    2);
        }
        SdkResponse resp = CommonCtrl.callSdkServer(obj);
        if (resp.isSuccess()) {
            notificationInfos = parseNotifications(resp);
        } else {
            Logger.warn(TAG, "getNotificationInfoFromServer", "获取tips请求失败");
        }
        if (notificationInfos.size() > 0) {
            NotificationInfoDao tipsInfoStore = new NotificationInfoDao();
            tipsInfoStore.insertTipsInfos(notificationInfos);
        }
        scheduleTips();
    }

    /**
     * Returns an empty list when the data is not a JSON object or has no "msgs" array. A
     * JSONException partway through returns the entries parsed before it. Absent fields take
     * defaults such as displayTime 5 and msgId -1, and every entry gets the current
     * GameConfig2.ucid.
     */
    private static List<NotificationInfo> parseNotifications(
        SdkResponse resp) {
        List<NotificationInfo> notificationInfos = new ArrayList<NotificationInfo>();
        Object data = resp.getData();
        if (data instanceof JSONObject) {
        	JSONObject jo = (JSONObject) data;
	    	try {
	            JSONArray ja = jo.optJSONArray("msgs");
	            if (ja != null) {
	                for (int i = 0; i < ja.length(); i++) {
	                    JSONObject obj = ja.getJSONObject(i);
	                    NotificationInfo notificationInfo = new NotificationInfo();
	                    notificationInfo.setContent(obj.optString("content", ""));
	                    notificationInfo.setContentUrl(obj.optString("contentUrl", ""));
	                    notificationInfo.setDisplayTime(obj.optInt("displayTime", 5));
	                    notificationInfo.setEndTime(obj.optLong("endTime", 0));
	                    notificationInfo.setGameId(obj.optInt("gameId", 1));
	                    notificationInfo.setMsgId(obj.optInt("msgId", -1));
	                    notificationInfo.setMsgRate(obj.optInt("msgRate", 1));
	                    notificationInfo.setMsgType(obj.optInt("msgType", 1));
	                    notificationInfo.setPriority(obj.optInt("priority", 1));
	                    notificationInfo.setStartTime(obj.optLong("startTime", 0));
	                    notificationInfo.setUcid(GameConfig2.ucid);
	                    notificationInfos.add(notificationInfo);
	                }
	            }
	        } catch (JSONException e) {
	            Logger.error(TAG, "parseGetNotificationResponse", "json",
	                    data.toString(), null, 62);
	        }
        }
        return notificationInfos;
    }

    static Queue<NotificationInfo> readNotificationsFromDb() {
        if (notificationStore == null) {
            notificationStore = new NotificationInfoDao();
        }
        Queue<NotificationInfo> infos = notificationStore
                .readNotificationInfos();
        if (infos.isEmpty()) {
            Logger.debug(TAG, "readNotificationInfoFromDB", "数据库中，没有该UCID: "
                    + GameConfig2.ucid + " 对应的NotificationInfo信息");
        }
        return infos;
    }
}
