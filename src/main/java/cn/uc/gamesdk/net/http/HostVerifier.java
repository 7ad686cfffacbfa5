package cn.uc.gamesdk.net.http;

import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;

/**
 * HTTPS主机名校验，使用HttpClient的浏览器兼容规则.
 */
public class HostVerifier extends BrowserCompatHostnameVerifier {
}
