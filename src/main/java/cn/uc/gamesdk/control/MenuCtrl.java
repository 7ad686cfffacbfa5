/*
 * Polls a badge count for every link in the menu configuration and keeps the results in the nested
 * map GameConfig2.menuCounts, keyed by group name and then by link. All map access goes through
 * LOCK. start launches one background worker at a time, which lazily loads the configuration,
 * posts a session-id request for each link and stores the returned counts. It then broadcasts the
 * "menu" group total through the application context. A single Timer, created on the first start
 * with a positive interval, calls start again periodically.
 */
package cn.uc.gamesdk.control;

import android.content.Intent;

import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.resupdate.MenuConfigLoader;
import cn.uc.gamesdk.http.ClientParams;
import cn.uc.gamesdk.http.SdkHttpWorker;
import cn.uc.gamesdk.http.SdkResponse;
import cn.uc.gamesdk.logging.Logger;
import cn.uc.gamesdk.model.data.entity.MenuConfig;

import org.json.JSONObject;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MenuCtrl {

    private static final String COUNT_KEY = "count";

    static MenuConfig menuConfig = null;

    /**
     * Every read, write and removal on GameConfig2.menuCounts synchronizes on this object, so the
     * worker thread and callers never see a half-built inner map.
     */
    private static byte[] LOCK = new byte[1];

    private static Thread worker = null;

    /**
     * Set by start and cleared in the worker's finally block, so a crashed worker still allows the
     * next start to run.
     */
    static boolean running = false;

    private static Timer timer = null;

    /**
     * Sums every link count stored under the group, or returns 0 for an unknown group; links a=2
     * and b=3 give 5.
     */
    public static int getTotalCount(String group_name) {
        synchronized (LOCK) {
            int total_count = 0;
            if (GameConfig2.menuCounts.containsKey(group_name)) {
                @SuppressWarnings("unchecked")
				HashMap<String, Integer> link_counts = GameConfig2.menuCounts.get(group_name);
                for (Map.Entry<String, Integer> entry : link_counts.entrySet()) {
                    Integer linkCount = entry.getValue();
                    total_count = total_count + linkCount;
                }
            }
            return total_count;
        }
    }

    /**
     * With no session id no request is sent. A failed response leaves any previously stored count
     * unchanged, and a success without a "count" field stores 0.
     */
    public static void fetchCount(String groupName, String link) {
        ClientParams rb = new ClientParams();
        if (GameConfig2.sid == null || GameConfig2.sid.length() <= 0) {
            return;

        }
        rb.setSessionId(GameConfig2.sid);
        String body = rb.toJsonObject().toString();
        SdkResponse response = SdkHttpWorker.post(link, "", body);
        if (response.isSuccess()) {
        	int count = ((JSONObject)response.getData()).optInt(COUNT_KEY, 0);
        	putCount(groupName, link, count);
        }

    }

    /**
     * Creates the group's inner map on its first count; a repeated link overwrites its earlier
     * value.
     */
    private static void putCount(String group_name, String link, int count) {
        synchronized (LOCK) {
            if (!GameConfig2.menuCounts.containsKey(group_name)) {
                GameConfig2.menuCounts.put(group_name, new HashMap<String, Integer>());
            }
            GameConfig2.menuCounts.get(group_name).put(link, count);
        }
    }

    /**
     * refresh clears the group's counts before the running check, so a refresh that arrives while
     * a worker is busy still empties the cache.
     */
    public synchronized static void start(final String type, boolean refresh) {
    	if(refresh) {
    		removeCount(type);
    	}
        if (running) {
            return;
        }
        running = true;
        worker = new Thread(new Runnable() {
            public void run() {
            	try {
	                ensureConfigLoaded();
	                // When the configuration cannot be loaded, nothing is fetched and no broadcast
	                // is sent.
	                if (menuConfig != null) {
	                    List<String> links = menuConfig.getLinks();
	                    for (String url : links) {
	                        if (null != url && url.length() > 0) {
	                            MenuCtrl.fetchCount(type, url);
	                        }
	                    }

	                    if (GameConfig2.context != null) {
	                        Logger.debug("MenuCtrl", "callUpdateMenuRemote",
	                                "send broadcast");
	                        Intent intent = new Intent("uc.bubble.update.action");
	                        // The broadcast always carries the "menu" group total, whatever type
	                        // this worker fetched into.
	                        int count = MenuCtrl.getTotalCount("menu");
	                        intent.putExtra("number", count);
	                        GameConfig2.context.sendBroadcast(intent);
	                    }
	                }
            	}catch(Exception e) {
                	e.printStackTrace();
                }finally {
                	running = false;
                }
            }
        });
        worker.start();
        // The timer is created at most once. Its first run is 60 s from now, then it repeats every
        // interval; 5 configured minutes give 300 s, or 300000 ms. Its calls pass refresh=false,
        // so cached counts are kept.
        if (timer == null && getIntervalSeconds() > 0) {
            timer = new Timer();
            // first refresh one minute from now, then at the configured interval
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    MenuCtrl.start("menu", false);
                }
            }, new Date(
                    System.currentTimeMillis()
                            + 60000L),
                            getIntervalSeconds()
                            * 1000);
        }
    }

    /**
     * Returns 0 when either the group or the link has no stored count.
     */
    public static int getCount(String group_name, String link) {
        return readCount(group_name, link);
    }

    private static void removeCount(String group_name) {
        synchronized (LOCK) {
            if (GameConfig2.menuCounts.containsKey(group_name)) {
            	GameConfig2.menuCounts.remove(group_name);
            }
        }
    }

    private static int readCount(String group_name, String link) {
        synchronized (LOCK) {
            int link_count = 0;
            if (GameConfig2.menuCounts.containsKey(group_name)) {
                @SuppressWarnings("unchecked")
				HashMap<String, Integer> link_counts = GameConfig2.menuCounts.get(group_name);
                if (link_counts.containsKey(link)) {
                    link_count = link_counts.get(link);
                }
            }
            return link_count;
        }
    }

    /**
     * A null result from the loader leaves menuConfig null, so the next call tries to load again.
     */
    static void ensureConfigLoaded() {
        if (menuConfig == null) {
            menuConfig = new MenuConfigLoader().load();
        }
    }

    /**
     * Converts configured minutes to seconds, for example 3 minutes to 180, and returns 0 without
     * a configuration.
     */
    private static int getIntervalSeconds() {
        ensureConfigLoaded();
        if (menuConfig != null) {
            return menuConfig.getIntervalMinutes() * 60;
        } else {
            return 0;
        }
    }
}
