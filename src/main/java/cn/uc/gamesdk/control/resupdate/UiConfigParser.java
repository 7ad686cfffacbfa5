/*
 * Looks up per-page UI settings and pattern lists from the UI config. Patterns are always compared
 * against a normalized address, with the query, the hash and the local project directory prefix
 * removed. parseUiConfig rereads the file through FileLoader on every call, and the first matching
 * page wins.
 */
package cn.uc.gamesdk.control.resupdate;

import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.resupdate.FileLoader;
import cn.uc.gamesdk.util.UrlMatcher;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 读Rex项目的界面配置 conf/ui.json：
 * {"pages":[{"url":页面模式,"config":{topBar,topBarBtnBackPage,topBarBtnBackGame,webview}}],
 * "landscape":[可横屏的页面模式],"regActivate":[需先注册激活的业务]}。
 * 页面模式按UrlMatcher与normalizeUrl后的地址(如 login/index.html)比较。
 */
public class UiConfigParser {
	public static final String UI_CONFIG = "conf/ui.json";

	/** 页面的界面配置，第一个匹配的模式为准，没有时为null */
	public static JSONObject parseUiConfig(String url) {
		JSONObject conf = FileLoader.readJson(UI_CONFIG);
		// A missing file or a missing pages array gives null, the same result as no match.
		JSONArray pages = conf == null ? null : conf.optJSONArray("pages");
		String matchUrl = normalizeUrl(url);
		for (int i = 0; pages != null && i < pages.length(); i++) {
			JSONObject page = pages.optJSONObject(i);
			if (page != null && UrlMatcher.matches(matchUrl, page.optString("url"))) {
				return page.optJSONObject("config");
			}
		}
		return null;
	}

	/** 去掉本地项目目录前缀、参数和hash */
	public static String normalizeUrl(String url) {
		if (url == null) {
			return "";
		}
		// Cuts at whichever of '?' and '#' comes first. For example, "a/b.html#t?x" is cut at the
		// '#', giving "a/b.html".
		int end = url.indexOf('?');
		int hash = url.indexOf('#');
		if (hash >= 0 && (end < 0 || hash < end)) {
			end = hash;
		}
		if (end >= 0) {
			url = url.substring(0, end);
		}
		// The prefix is the URL form of GameConfig2.uiRexDir plus a slash. FileLoader.prepare runs
		// before it is built. An address outside that directory comes back with only its query and
		// hash removed.
		FileLoader.prepare();
		String prefix = FileLoader.toUrl(GameConfig2.uiRexDir) + "/";
		return url.startsWith(prefix) ? url.substring(prefix.length()) : url;
	}

	/** 地址是否匹配列表中的某个模式 */
	static boolean matchesAny(String url, JSONArray patterns) {
		String matchUrl = normalizeUrl(url);
		for (int i = 0; patterns != null && i < patterns.length(); i++) {
			if (UrlMatcher.matches(matchUrl, patterns.optString(i))) {
				return true;
			}
		}
		return false;
	}
}
