/*
 * Reads a bundled key=value asset once per process and serves the channel id and the prefixed
 * extra parameters from it. A private preference flag, set by markCacheUsed, records that the
 * "ex_" parameters were delivered, after which isCacheNeeded turns false. The flag and the asset
 * cache are independent, and only the flag survives a restart.
 */
package cn.uc.gamesdk.data;

import android.content.Context;

import cn.uc.gamesdk.callback.AppContext;
import cn.uc.gamesdk.logging.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 随包缓存的参数(assets中的 key=value 文件)：渠道号及 "ex_" 扩展参数。
 * The "ex_" parameters are reported with system.config until one request carrying them succeeds.
 */
public class CacheManager {

	private static final String TAG = "CacheManager";

	/** assets中的缓存参数文件 */
	public static final String CACHE_ASSET_PATH = "ucgamesdk/config/uc_cache.ini";

	private static final String KEY_CHANNEL_ID = "channelId";

	private static final String PREFS_NAME = "ucgamesdk_cache";

	private static final String KEY_CACHE_USED = "cache_used";

	/**
	 * Loaded lazily under the class lock and never reset. A missing or unreadable asset is cached
	 * as an empty set, so it is not retried within the process.
	 */
	private static Properties cache = null;

	private static synchronized Properties load(Context context) {
		if (cache == null) {
			Properties props = new Properties();
			InputStream in = null;
			try {
				in = context.getAssets().open(CACHE_ASSET_PATH);
				props.load(in);
			} catch (IOException e) {
				Logger.debug(TAG, "load", "no cached params: " + CACHE_ASSET_PATH);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
			cache = props;
		}
		return cache;
	}

	/**
	 * 读取缓存的渠道号，没有时返回""
	 */
	public static String readChannelId(Context context) {
		return load(context).getProperty(KEY_CHANNEL_ID, "");
	}

	/**
	 * 返回以prefix开头的缓存参数
	 */
	public static Map<String, String> getParamsWithPrefix(String prefix) {
		return paramsWithPrefix(load(AppContext.getContext()), prefix);
	}

	private static Map<String, String> paramsWithPrefix(Properties props, String prefix) {
		Map<String, String> result = new HashMap<String, String>();
		// For example, with keys channelId and ex_a, the prefix "ex_" returns only ex_a, and an
		// empty prefix returns every key. The result is a new map on each call.
		for (String key : props.stringPropertyNames()) {
			if (key.startsWith(prefix)) {
				result.put(key, props.getProperty(key));
			}
		}
		return result;
	}

	/**
	 * 有扩展参数且尚未成功上报时为true
	 */
	public static boolean isCacheNeeded(Context context) {
		// True only when the flag is unset and at least one "ex_" key exists. An asset without
		// such keys never needs reporting, whatever the flag says.
		boolean used = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_CACHE_USED, false);
		return !used && !paramsWithPrefix(load(context), "ex_").isEmpty();
	}

	public static void markCacheUsed() {
		// commit writes the flag synchronously, so an isCacheNeeded call that follows already sees
		// it.
		AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_CACHE_USED, true).commit();
	}
}
