/*
 * Decides whether a page may follow the game into landscape by matching its address against the
 * landscape pattern list in the UI config.
 */
package cn.uc.gamesdk.control.resupdate;

import cn.uc.gamesdk.resupdate.FileLoader;

import org.json.JSONObject;

/**
 * 页面能否随游戏横屏：conf/ui.json 的 landscape 模式列表，其余页面竖屏。
 */
public class OrientationRules {
	private JSONObject conf;

	public boolean allowsLandscape(String url) {
		// The parsed config is kept after the first successful read. A null read is retried on the
		// next call, and until then the answer is false.
		if (conf == null) {
			conf = FileLoader.readJson(UiConfigParser.UI_CONFIG);
		}
		return conf != null && UiConfigParser.matchesAny(url, conf.optJSONArray("landscape"));
	}
}
