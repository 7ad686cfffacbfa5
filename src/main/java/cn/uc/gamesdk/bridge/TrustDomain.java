/*
 * Public static list of trusted domains and the check that WebBridge.exec applies to the current
 * page URL; any code may change the list.
 */
package cn.uc.gamesdk.bridge;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以使用JS桥接的页面域名，由systemConfig的trustDomain填充。
 */
public class TrustDomain {
	public static List<String> trustDomainList = new ArrayList<String>();

	/** 本地页面(file:)总是可信；网络页面的主机须是列表中的域名或其子域名 */
	public static boolean isTrusted(String url) {
		if (url == null) {
			return false;
		}
		Uri uri = Uri.parse(url);
		// Local file pages pass whatever the list holds.
		if ("file".equals(uri.getScheme())) {
			return true;
		}
		String host = uri.getHost();
		if (host == null) {
			return false;
		}
		// Iterates a copy, so entries added while the loop runs do not affect this check.
		for (String domain : new ArrayList<String>(trustDomainList)) {
			// With the domain example.com, the host example.com matches by equality, a.example.com
			// matches by suffix, and badexample.com fails. A listed domain of .example.com matches
			// subdomains only, not the bare host.
			if (host.equals(domain) || host.endsWith(domain.startsWith(".") ? domain : "." + domain)) {
				return true;
			}
		}
		return false;
	}
}
