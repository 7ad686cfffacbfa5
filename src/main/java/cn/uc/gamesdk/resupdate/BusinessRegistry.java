/*
 * Reads the regActivate array from the current project's UI config through FileLoader.readJson and
 * returns its entries as a new set. An unreadable file or a missing array gives an empty set, and
 * duplicate entries collapse into one.
 */
package cn.uc.gamesdk.resupdate;

import cn.uc.gamesdk.control.resupdate.UiConfigParser;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 需要先注册激活才能进入的业务：conf/ui.json 的 regActivate 列表。
 */
public class BusinessRegistry {
	public static Set<String> getRegisteredBusinesses() {
		Set<String> businesses = new HashSet<String>();
		JSONObject conf = FileLoader.readJson(UiConfigParser.UI_CONFIG);
		JSONArray array = conf == null ? null : conf.optJSONArray("regActivate");
		for (int i = 0; array != null && i < array.length(); i++) {
			businesses.add(array.optString(i));
		}
		return businesses;
	}
}
