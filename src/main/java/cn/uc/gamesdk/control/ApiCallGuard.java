/*
 * Rate-limits SDK API calls with a sliding window of accepted call times for each api and key, all
 * held in one static map. canCall both checks and records a call, so it must be called once per
 * real attempt.
 */
package cn.uc.gamesdk.control;

import java.util.HashMap;
import java.util.LinkedList;

import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.logging.Logger;

/**
 * Limits how often the game may call each SDK API: at most GameConfig2.apiLimitCount calls of one
 * api (and sub key) within GameConfig2.apiLimitPeriod seconds; both come from system.config.
 */
public class ApiCallGuard {
	private static final String TAG = "ApiCallGuard";

	/** api`key -> times (ms) of the calls let through within the period, oldest first. */
	private static final HashMap<String, LinkedList<Long>> calls = new HashMap<String, LinkedList<Long>>();

	public static synchronized boolean canCall(String api, String key) {
		long now = System.currentTimeMillis();
		// A null key and an empty key share one window.
		String name = api + "`" + (key == null ? "" : key);
		LinkedList<Long> times = calls.get(name);
		if (times == null) {
			times = new LinkedList<Long>();
			calls.put(name, times);
		}
		// Times at or before now minus the period are dropped first. For example, with period 10
		// and count 3, calls at 0, 2 and 4 s pass. A call at 5 s is refused and not recorded. A
		// call at exactly 10 s passes because the 0 s entry is dropped. A count of 0 or less
		// refuses every call.
		long periodStart = now - GameConfig2.apiLimitPeriod * 1000L;
		while (!times.isEmpty() && times.getFirst() <= periodStart) {
			times.removeFirst();
		}
		if (times.size() >= GameConfig2.apiLimitCount) {
			Logger.warn(TAG, "canCall", api + " 调用过于频繁，" + GameConfig2.apiLimitPeriod + "秒内最多调用"
					+ GameConfig2.apiLimitCount + "次，本次调用被忽略");
			return false;
		}
		times.addLast(now);
		return true;
	}
}
