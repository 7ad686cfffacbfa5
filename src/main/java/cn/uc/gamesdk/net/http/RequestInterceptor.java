/*
 * Adds the gzip Accept-Encoding header only when the request has none, so a value the caller
 * already set is left untouched.
 */
package cn.uc.gamesdk.net.http;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * 请求没有指定Accept-Encoding时声明接受gzip，gzip响应由ResponseInterceptor解压.
 */
class RequestInterceptor implements HttpRequestInterceptor {

	public void process(HttpRequest request, HttpContext context) {
		if (!request.containsHeader(HttpConnector.HEADER_ACCEPT_ENCODING)) {
			request.addHeader(HttpConnector.HEADER_ACCEPT_ENCODING, HttpConnector.ENCODING_GZIP);
		}
	}
}
