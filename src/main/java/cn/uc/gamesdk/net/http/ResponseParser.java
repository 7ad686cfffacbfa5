/*
 * Scans an HTTP body for the first meta refresh tag and resolves its URL against the request URL;
 * it returns an empty string when there is no usable redirect.
 */
package cn.uc.gamesdk.net.http;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;

/**
 * 从GET返回的页面中找出跳转地址（如网关页面的 meta refresh），供HttpConnector继续请求.
 */
class ResponseParser {

	private static final Pattern META_REFRESH = Pattern.compile(
			"<meta[^>]+http-equiv\\s*=\\s*[\"']?refresh[\"']?[^>]*content\\s*=\\s*[\"']?\\s*\\d*\\s*;\\s*url\\s*=\\s*([^\"'>\\s]+)",
			Pattern.CASE_INSENSITIVE);

	/**
	 * @return 跳转地址（相对地址按url补全）；没有跳转或跳回原地址时返回""
	 */
	static String parseRedirectUrl(String body, HttpResponse response, String url) {
		if (body == null) {
			return "";
		}
		Matcher m = META_REFRESH.matcher(body);
		if (!m.find()) {
			return "";
		}
		String target = m.group(1).replace("&amp;", "&");
		try {
			target = new URL(new URL(url), target).toString();
		} catch (Exception e) {
			return "";
		}
		return target.equals(url) ? "" : target;
	}
}
