/*
 * Matches a URL against comma-separated wildcard patterns by turning each pattern into a regex in
 * which only * and ? are special. The whole URL must match, and blank items are skipped.
 */
package cn.uc.gamesdk.util;

import java.util.regex.Pattern;

/**
 * 地址与通配模式比较：'*'匹配任意字符串，'?'匹配单个字符；多个模式以','分隔，任一匹配即可。
 */
public class UrlMatcher {

	public static boolean matches(String url, String patterns) {
		if (url == null || patterns == null) {
			return false;
		}
		String[] items = patterns.split(",");
		for (int i = 0; i < items.length; i++) {
			String item = items[i].trim();
			if (item.length() > 0 && Pattern.matches(toRegex(item), url)) {
				return true;
			}
		}
		return false;
	}

	private static String toRegex(String pattern) {
		StringBuilder sb = new StringBuilder();
		int start = 0;
		for (int i = 0; i < pattern.length(); i++) {
			char c = pattern.charAt(i);
			if (c == '*' || c == '?') {
				if (i > start) {
					// Quoting keeps dots literal, e.g. "a.b*" becomes quoted "a.b" then ".*", so
					// it no longer matches "axb1".
					sb.append(Pattern.quote(pattern.substring(start, i)));
				}
				sb.append(c == '*' ? ".*" : ".");
				start = i + 1;
			}
		}
		if (start < pattern.length()) {
			sb.append(Pattern.quote(pattern.substring(start)));
		}
		return sb.toString();
	}
}
