/*
 * Wraps a gzip-encoded response entity in HttpConnector.GzipEntity so readers get the decoded
 * body. A response with no entity, or with no gzip among its Content-Encoding elements, passes
 * through unchanged.
 */
package cn.uc.gamesdk.net.http;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Content-Encoding为gzip的响应体换成解压的GzipEntity.
 */
class ResponseInterceptor implements HttpResponseInterceptor {

	public void process(HttpResponse response, HttpContext context) {
		HttpEntity entity = response.getEntity();
		if (entity == null) {
			return;
		}
		Header encoding = entity.getContentEncoding();
		if (encoding != null) {
			for (HeaderElement element : encoding.getElements()) {
				// Matches case-insensitively and returns at the first gzip element, so the entity
				// is wrapped at most once.
				if (HttpConnector.ENCODING_GZIP.equalsIgnoreCase(element.getName())) {
					response.setEntity(new HttpConnector.GzipEntity(entity));
					return;
				}
			}
		}
	}
}
