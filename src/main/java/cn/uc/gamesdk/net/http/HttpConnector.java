/*
 * Sends HTTP GET, HEAD and form POST requests and records each outcome as a status code on the
 * instance. Each Apache-client request builds a fresh DefaultHttpClient through createHttpClient,
 * applies the stored proxy and user agent, runs, and shuts that client's connection manager down
 * again; POST picks HttpClient or HttpURLConnection by API level. The request methods store an
 * HTTP status in statusCode, or a negative STATUS_ constant when the network check fails or no
 * response came, while lastStatusCode takes only real HTTP statuses. The GET methods build their
 * URL with buildUrl, read the body line by line, and call themselves again when a redirect target
 * is found. Checked IOExceptions on the POST paths leave as unchecked throws through rethrow.
 */
package cn.uc.gamesdk.net.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;

import cn.uc.gamesdk.callback.AppContext;
import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.logging.Logger;
import cn.uc.gamesdk.util.DeviceInfo;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * statusCode, lastStatusCode and redirectUrl are overwritten by each request, so read them
 * straight after the call whose result is wanted.
 */
public class HttpConnector {
	/**
	 * These negative codes take the place of an HTTP status in statusCode, so they never clash
	 * with a real response code, which is always a positive three-digit number.
	 */
	public static final int STATUS_NETWORK_DISABLED = -1;
	public static final int STATUS_NO_RESPONSE = -2;
	public static final int STATUS_ERROR = -3;
	/**
	 * Milliseconds; getTimeout returns it for both the connect and the read timeout when the
	 * device is not on a proxy network.
	 */
	private static final int DEFAULT_TIMEOUT = 20000;
	protected static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
	protected static final String HEADER_CONTENT_TYPE = "content-type";
	protected static final String ENCODING_GZIP = "gzip";
	protected static final String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded";
	private static final String CHARSET_UTF8 = "UTF-8";
	/**
	 * 0x9c40 is 40000 ms, twice DEFAULT_TIMEOUT, used for both the connect and the read timeout
	 * when DeviceInfo.isProxyNetwork is true.
	 */
	private static final int PROXY_TIMEOUT = 0x9c40;
	private static final String HEADER_LOCATION = "location";
	private static final String LOG_TAG = "HttpConnection";

	private static X509HostnameVerifier HOSTNAME_VERIFIER = new HostVerifier();

	/**
	 * An empty string leaves the library's default User-Agent in place; null is not allowed, since
	 * createHttpClient calls length() on it.
	 */
	protected String userAgent = "";
	/**
	 * Read once in the constructor; the GET and HEAD methods put it over the DEFAULT_PROXY that
	 * applyProxy set, whenever it is non-null.
	 */
	protected HttpHost proxyHost = null;
	protected Context context = null;
	protected int statusCode;
	/**
	 * Set only by the 3xx branch of getStringWithRedirect and never cleared, so it holds the last
	 * Location seen by this instance.
	 */
	private String redirectUrl = null;
	/**
	 * Starts at STATUS_NETWORK_DISABLED and, unlike statusCode, changes only when a real response
	 * arrives, so a later failure does not hide the last good status.
	 */
	private int lastStatusCode = STATUS_NETWORK_DISABLED;

	/**
	 * Context and proxy are read once here; createHttpClient still reads the proxy settings again
	 * on each call through applyProxy.
	 */
	public HttpConnector() {
		context = AppContext.getContext();
		proxyHost = DeviceInfo.getProxy(context);
	}

	/**
	 * this() must run first so that context and proxyHost are set before the user agent.
	 */
	public HttpConnector(String aUserAgent) {
		this();
		userAgent = aUserAgent;
	}

	/**
	 * For example, a proxy network gives 40000 and any other network gives 20000.
	 */
	public static int getTimeout(final Context c) {
		return DeviceInfo.isProxyNetwork(c) ? PROXY_TIMEOUT : DEFAULT_TIMEOUT;
	}

	/**
	 * Reads the WebView cookie store; the result can be null or empty, and getString checks both
	 * before sending a Cookie header.
	 */
	private String getCookie(String url) {
		return CookieManager.getInstance().getCookie(url);
	}

	/**
	 * Returns a new client on each call, and the caller owns it and must shut down its connection
	 * manager. The same params object goes to the connection manager and to the client, so the
	 * user agent and timeouts set after the manager is built still reach the client.
	 */
	protected static DefaultHttpClient createHttpClient(Context context,
			String aUserAgent) {
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));

		schemeRegistry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));

		HttpParams params = new BasicHttpParams();
		ClientConnectionManager cm = new ThreadSafeClientConnManager(params,
				schemeRegistry);

		// An empty user agent leaves the library default.
		if (aUserAgent.length() > 0) {
			HttpProtocolParams.setUserAgent(params, aUserAgent);
		}

		HttpConnectionParams.setConnectionTimeout(params,
				getTimeout(context));
		HttpConnectionParams.setSoTimeout(params,
				getTimeout(context));

		DefaultHttpClient client = new DefaultHttpClient(cm, params);
		// Sets the client's DEFAULT_PROXY from DeviceInfo; callers holding a non-null proxyHost
		// later replace it.
		applyProxy(client, context);

		client.addRequestInterceptor(new RequestInterceptor());
		client.addResponseInterceptor(new ResponseInterceptor());

		return client;
	}

	/**
	 * Does nothing unless the device is on a proxy network and a proxy host name is known.
	 */
	private static void applyProxy(DefaultHttpClient client, Context context) {
		if (DeviceInfo.isProxyNetwork(context)) {
			String host = DeviceInfo.getProxyHost(context);
			if (host != null) {
				HttpHost proxy = new HttpHost(host, DeviceInfo.getProxyPort(context));
				client.getParams().setParameter(
						ConnRouteParams.DEFAULT_PROXY, proxy);
			}
		}
	}

	/**
	 * Copies the stream in 1 KB chunks until read returns -1. It does not close the stream, and an
	 * IOException leaves it unchecked.
	 */
	private static byte[] readStream(InputStream inputStream) {
		try {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int read = -1;
			while ((read = inputStream.read(buffer, 0, buffer.length)) != -1) {
				output.write(buffer, 0, read);
			}
			return output.toByteArray();
		} catch (IOException e) {
			throw rethrow(e);
		}
	}

	/**
	 * postBuffer is sent as raw bytes under the form content type, so the caller must pass an
	 * already encoded form body. The method returns null, with statusCode -1, when the network
	 * check fails.
	 */
	private byte[] postWithHttpClient(final String url, final byte[] postBuffer) {
		byte[] receive = null;
		Context context = HttpConnector.this.context;

		if (!DeviceInfo.isNetworkAvailable(context)) {
			statusCode = (STATUS_NETWORK_DISABLED);
		} else {
			HttpResponse response = null;
			DefaultHttpClient httpClient = null;

			try {
				httpClient = createHttpClient(context,
						userAgent);
				HttpPost httpPost = new HttpPost(url);
				httpPost.setHeader(HEADER_CONTENT_TYPE,
						CONTENT_TYPE_FORM);
				httpPost.setEntity(new ByteArrayEntity(postBuffer));

				response = httpClient.execute(httpPost);
				receive = EntityUtils.toByteArray(response.getEntity());
			} catch (IOException e) {
				throw rethrow(e);
			} finally {
				if (response != null) {
					statusCode = response.getStatusLine().getStatusCode();
					lastStatusCode = statusCode;
				} else {
					statusCode = (STATUS_NO_RESPONSE);
				}
				if (httpClient != null) {
					httpClient.getConnectionManager().shutdown();
				}
			}
		}
		return receive;
	}

	/**
	 * The http.keepAlive and proxy system properties set here are process-wide, so they also
	 * affect every other HttpURLConnection in the process.
	 */
	private byte[] postWithUrlConnection(final String url,
			final byte[] postBuffer) {
		Context context = HttpConnector.this.context;

		if (!DeviceInfo.isNetworkAvailable(context)) {
			statusCode = (STATUS_NETWORK_DISABLED);
		} else {
			HttpURLConnection con = null;
			try {
				byte[] result = null;

				con = (HttpURLConnection) new URL(url).openConnection();
				con.setConnectTimeout(getTimeout(context));
				con.setReadTimeout(getTimeout(context));
				con.setDoOutput(true);
				con.setDoInput(true);
				con.setRequestMethod("POST");
				con.setUseCaches(false);
				con.setInstanceFollowRedirects(true);
				con.setRequestProperty("Content-Type",
						CONTENT_TYPE_FORM);
				// All system properties are set before connect(), so this connection is opened
				// with them in place.
				System.setProperty("http.keepAlive", "false");
				if (DeviceInfo.isProxyNetwork(HttpConnector.this.context)) {
					String proxyHost = DeviceInfo.getProxyHost(HttpConnector.this.context);
					if (proxyHost != null) {
						int port = DeviceInfo
								.getProxyPort(HttpConnector.this.context);
						System.setProperty("http.proxyHost", proxyHost);
						System.setProperty("http.proxyPort", String.valueOf(port));
					} else {
						System.clearProperty("http.proxyHost");
						System.clearProperty("http.proxyPort");
					}
				} else {
					System.clearProperty("http.proxyHost");
					System.clearProperty("http.proxyPort");
				}

				con.connect();
				DataOutputStream dos = new DataOutputStream(con
						.getOutputStream());

				dos.write(postBuffer);
				dos.flush();
				// The status is read before getInputStream because HttpURLConnection throws
				// IOException there for 4xx and 5xx replies. For example, a 500 reply leaves
				// statusCode at 500, and then the exception is rethrown.
				statusCode = con.getResponseCode();
				lastStatusCode = statusCode;
				dos.close();
				result = readStream(con.getInputStream());
				con.disconnect();

				return result;
			} catch (IOException e) {
				if (con != null) {
					con.disconnect();
				}
				throw rethrow(e);
			}
		}
		// Reached only when the network check fails.
		return null;
	}

	/**
	 * @param aurl
	 *            the url to request
	 * 
	 * @param params
	 *            the query parameters
	 */
	@SuppressWarnings("unchecked")
	public String getString(String aurl, HashMap params) {
		// With no network the method returns "" and sets statusCode to -1; callers must use
		// getStatusCode to tell this from an empty body.
		String redirectTo = "";
		HttpResponse response = null;
		StringBuilder sb = new StringBuilder();
		Context context = HttpConnector.this.context;
		if (!DeviceInfo.isNetworkAvailable(context)) {
			statusCode = STATUS_NETWORK_DISABLED;
			return redirectTo;
		}
		/*
		 * 编码并编码传入的参数为UTF-8
		 */
		String surl = buildUrl(aurl, params);

		Logger.debug(LOG_TAG, "getBodyStrByGet", surl);
		// Prefix added to each error log so that the failing URL appears with the first line of
		// the exception text.
		String traceInfo = "Http Request Get UrlAddr:" + surl + "\n";

		BufferedReader bufferedReader = null;
		DefaultHttpClient httpClient = null;

		try {
			httpClient = createHttpClient(context, userAgent);
			HttpParams hps = httpClient.getParams();
			// Puts the constructor-time proxy over the one applyProxy set from current device
			// settings.
			if (proxyHost != null) {
				hps.setParameter(ConnRouteParams.DEFAULT_PROXY, proxyHost);
				Logger.debug(LOG_TAG, "getBodyStrByGet", proxyHost
						.getHostName()
						+ "," + proxyHost.getPort());
			} else {
				Logger.debug(LOG_TAG, "getBodyStrByGet", "proxy is null");
			}

			if (userAgent.length() > 0) {
				HttpProtocolParams.setUserAgent(hps, userAgent);
				Logger.debug(LOG_TAG, "getBodyStrByGet", "User-agent :"
						+ userAgent);
			} else {
				Logger.debug(LOG_TAG, "getBodyStrByGet", "User-agent null");
			}

			HttpGet httpGet = new HttpGet(surl);
			httpGet.addHeader("Accept", "*/*");
			httpGet.setHeader(HEADER_ACCEPT_ENCODING,
					ENCODING_GZIP);

			// Forwards any WebView cookie for this URL, so requests share the WebView's session
			// cookies.
			String cookie = getCookie(surl);
			if (cookie != null && cookie.length() > 0) {
				httpGet.setHeader("Cookie", cookie);
			}

			// Automatic redirects are left on here, unlike getStringWithRedirect, so the client
			// follows plain 3xx replies itself.
			response = httpClient.execute(httpGet);
			HttpEntity entity = response.getEntity();

			// InputStreamReader without a charset uses the platform default. A reply with no
			// entity throws NullPointerException here, which the last catch logs while response
			// stays set, so statusCode still gets the real status.
			bufferedReader = new BufferedReader(new InputStreamReader(entity
					.getContent()), 0x400);

			String line;
			// readLine drops each line ending and CRLF is appended, so the body "a\nb" comes back
			// as "a\r\nb\r\n".
			while ((line = bufferedReader.readLine()) != null) {
				sb.append(line);
				sb.append("\r\n");
			}

			// Cookies from this response are copied into the WebView store before any redirect is
			// followed, so the next hop can send them through getCookie.
			syncCookies(surl, httpClient);
			redirectTo = ResponseParser.parseRedirectUrl(sb.toString(), response, surl);
		} catch (ClientProtocolException e) {
			// ClientProtocolException must be caught before IOException, its superclass, or this
			// branch would never run.
			Logger.error(LOG_TAG, "getBodyStrByGet", "network", traceInfo
					+ e.toString().split("\n|\r")[0], null, 2);
		} catch (IOException e) {
			// A body cut off while reading counts as no response; its partial text is dropped.
			response = null;
			sb.setLength(0);
			Logger.error(LOG_TAG, "getBodyStrByGet", "network", traceInfo
					+ e.toString().split("\n|\r")[0], null, 2);
		} catch (IllegalStateException e) {
			Logger.error(LOG_TAG, "getBodyStrByGet", "network", traceInfo
					+ e.toString().split("\n|\r")[0], null, 2);
		} catch (Exception e) {
			Logger.error(LOG_TAG, "getBodyStrByGet", "network", traceInfo
					+ e.toString().split("\n|\r")[0], null, 2);
		} finally {
			// Only a reply whose body was fully read keeps response non-null, so any IOException,
			// including a connect failure, ends in STATUS_NO_RESPONSE.
			if (response != null) {
				statusCode = response.getStatusLine().getStatusCode();
				lastStatusCode = statusCode;
			} else {
				statusCode = STATUS_NO_RESPONSE;
			}

			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// Shut down on every path, so no connection from this client stays open after the
			// call.
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}

		}
		// A non-empty target from parseRedirectUrl starts a fresh request with no params, so any
		// query must already be in that target; the chain stops only when parseRedirectUrl returns
		// null or "".
		Logger.debug(LOG_TAG, "getBodyStrByGet", sb.toString());
		// 对返回字串进行格式处理。
		return (redirectTo != null && redirectTo.length() > 0) ? getString(
				redirectTo, new HashMap()) : sb.toString();
	}

	/**
	 * Each cookie becomes "name=value; Domain=d; Path=p; Expires=e" with the trailing ';' removed.
	 * For example, name sid, value 1, path / and no domain or expiry give "sid=1; Path=/".
	 * createInstance must come before the getInstance call at the sync step.
	 */
	public void syncCookies(String url, DefaultHttpClient httpClient) {
		CookieSyncManager.createInstance(GameConfig2.context);
		CookieManager manager = CookieManager.getInstance();
		manager.setAcceptCookie(true);

		String cookie = "";
		List<org.apache.http.cookie.Cookie> cookies = httpClient
				.getCookieStore().getCookies();
		for (Iterator i = cookies.iterator(); i.hasNext();) {
			org.apache.http.cookie.Cookie hc = (org.apache.http.cookie.Cookie) i
					.next();
			cookie = hc.getName() + "=" + hc.getValue();
			if (hc.getDomain() != null)
				cookie += "; Domain=" + hc.getDomain();
			if (hc.getPath() != null)
				cookie += "; Path=" + hc.getPath();
			if (hc.getExpiryDate() != null)
				cookie += "; Expires=" + hc.getExpiryDate().toGMTString();
			cookie += ";";

			// Strips the ';' appended just above, so the string ends on the last attribute.
			if (cookie.length() > 0) {
				cookie = cookie.substring(0, cookie.length() - 1);
			}
			// Every cookie is stored under the request URL, and expired entries are purged and the
			// store is synced after each one.
			manager.setCookie(url, cookie);
			manager.removeExpiredCookie();
			CookieSyncManager.getInstance().sync();
		}
	}

	/**
	 * @param url
	 *            the url to post to
	 * 
	 * @param postBuffer
	 *            the body to send
	 * @throws IOException
	 *             when the request fails; the transports rethrow it unchecked
	 */
	public byte[] post(final String url, final byte[] postBuffer) throws IOException {
		byte[] data = null;

		// Picks HttpURLConnection on API 9 and up, or on API 8 with no proxy network, and
		// HttpClient otherwise. For example, API 8 on a proxy network and API 7 anywhere both use
		// HttpClient.
		if (Integer.parseInt(Build.VERSION.SDK) >= 9
				|| (!DeviceInfo.isProxyNetwork(context) && Integer
						.parseInt(Build.VERSION.SDK) > 7)) {
			data = postWithUrlConnection(url, postBuffer);
		} else {
			data = postWithHttpClient(url, postBuffer);
		}
		return data;
	}

	/**
	 * Can be negative; see the STATUS_ constants.
	 */
	public int getStatusCode() {
		return statusCode;
	}

	/**
	 * Wraps an entity so that reads come back gunzipped; each getContent call opens a new
	 * GZIPInputStream over the wrapped content.
	 */
	public static class GzipEntity extends HttpEntityWrapper {
		public GzipEntity(HttpEntity wrapped) {
			super(wrapped);
		}

		@Override
		public InputStream getContent() {
			try {
				GZIPInputStream ins = new GZIPInputStream(wrappedEntity
						.getContent());
				return ins;
			} catch (IOException e) {
				// A stream without a valid gzip header fails here with IOException, which leaves
				// unchecked.
				throw rethrow(e);
			}
		}

		@Override
		public long getContentLength() {
			// -1 tells the library that the length is unknown, since the decompressed size cannot
			// be read from the compressed entity.
			return -1L;
		}
	}

	/**
	 * The socket calls go to this factory's own SSLContext and not to the superclass.
	 */
	static class TrustAllSocketFactory extends SSLSocketFactory {
		/**
		 * This field initializer runs after super(truststore) and before the constructor body, so
		 * sslContext is ready by the time init is called; the NoSuchAlgorithmException that
		 * getInstance can throw is declared on the constructor.
		 */
		SSLContext sslContext = SSLContext.getInstance("TLS");

		public TrustAllSocketFactory(KeyStore truststore)
				throws KeyManagementException, KeyStoreException,
				NoSuchAlgorithmException, UnrecoverableKeyException {
			super(truststore);

			// Null key managers, trust managers and random source make SSLContext.init use the
			// JSSE defaults for each.
			this.sslContext.init(null, null, null);
		}

		public Socket createSocket() throws IOException {
			return this.sslContext.getSocketFactory().createSocket();
		}

		public Socket createSocket(Socket socket, String host, int port,
				boolean autoClose) throws IOException {
			return this.sslContext.getSocketFactory().createSocket(socket,
					host, port, autoClose);
		}
	}

	/**
	 * Like getString, except that automatic redirects are off and 301/302/303/307 are followed by
	 * hand through the Location header, and cookies are neither sent nor synced. IOExceptions are
	 * logged under a different category and code.
	 */
	@SuppressWarnings("unchecked")
	public String getStringWithRedirect(String aurl, HashMap params) {
		String resultInfo = "";
		HttpResponse response = null;
		StringBuilder sb = new StringBuilder();

		Context context = HttpConnector.this.context;
		if (!DeviceInfo.isNetworkAvailable(context)) {
			statusCode = STATUS_NETWORK_DISABLED;
			return resultInfo;
		}

		/*
		 * 编码并编码传入的参数为UTF-8
		 */
		String surl = buildUrl(aurl, params);

		Logger.debug(LOG_TAG, "getBodyStrWithRedirect", surl);
		String traceInfo = "Http Request Get UrlAddr:" + surl + "\n";

		BufferedReader bufferedReader = null;
		DefaultHttpClient httpClient = null;

		try {
			httpClient = createHttpClient(context, userAgent);
			HttpParams hps = httpClient.getParams();
			// Turned off so that 3xx replies reach the switch below, which reads Location itself.
			HttpClientParams.setRedirecting(hps, false);
			if (proxyHost != null) {
				hps.setParameter(ConnRouteParams.DEFAULT_PROXY, proxyHost);
				Logger.debug(LOG_TAG, "getBodyStrWithRedirect", proxyHost
						.getHostName()
						+ "," + proxyHost.getPort());
			} else {
				Logger.debug(LOG_TAG, "getBodyStrWithRedirect",
						"proxy is null");
			}

			if (userAgent.length() > 0) {
				HttpProtocolParams.setUserAgent(hps, userAgent);
				Logger.debug(LOG_TAG, "getBodyStrWithRedirect", "User-agent :"
						+ userAgent);
			} else {
				Logger.debug(LOG_TAG, "getBodyStrWithRedirect",
						"User-agent null");
			}

			HttpGet httpGet = new HttpGet(surl);
			httpGet.addHeader("Accept", "*/*");
			httpGet.setHeader(HEADER_ACCEPT_ENCODING,
					ENCODING_GZIP);

			response = httpClient.execute(httpGet);

			Logger.debug(LOG_TAG, "getBodyStrWithRedirect",
					"getStatusLine = " + response.getStatusLine().toString());
			HttpEntity entity = response.getEntity();

			bufferedReader = new BufferedReader(new InputStreamReader(entity
					.getContent()), 0x400);

			String line;
			while ((line = bufferedReader.readLine()) != null) {
				sb.append(line);
				sb.append("\r\n");
			}
			resultInfo = ResponseParser
					.parseRedirectUrl(sb.toString(), response, surl);
		} catch (ClientProtocolException e) {
			// 错误
			Logger.error(LOG_TAG, "getBodyStrWithRedirect", "network", traceInfo
					+ e.toString().split("\n|\r")[0], null, 2);
		} catch (IOException e) {
			// A body cut off while reading counts as no response; its partial text is dropped.
			response = null;
			sb.setLength(0);
			Logger.error(LOG_TAG, "getBodyStrWithRedirect", "io", traceInfo
					+ e.toString().split("\n|\r")[0], null, 63);
		} catch (IllegalStateException e) {
			Logger.error(LOG_TAG, "getBodyStrWithRedirect", "network", traceInfo
					+ e.toString().split("\n|\r")[0], null, 2);
		} catch (Exception e) {
			Logger.error(LOG_TAG, "getBodyStrWithRedirect", "network", traceInfo
					+ e.toString().split("\n|\r")[0], null, 2);
		} finally {
			if (response != null) {
				statusCode = response.getStatusLine().getStatusCode();
				lastStatusCode = statusCode;
			} else {
				statusCode = STATUS_NO_RESPONSE;
			}

			/* 释放 */
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		Logger.debug(LOG_TAG, "getBodyStrWithRedirect", sb.toString());

		// response is non-null whenever this is a 3xx, because statusCode is set from response
		// only when it exists, so the redirect branch can read its headers.
		switch (statusCode) {
		case HttpStatus.SC_MOVED_PERMANENTLY: // 永久转移
		case HttpStatus.SC_MOVED_TEMPORARILY: // 临时转移
		case HttpStatus.SC_SEE_OTHER: // 查看其它
		case HttpStatus.SC_TEMPORARY_REDIRECT: {
			// 表示应当做出某些努力以解决重定向的问题
			Header[] headers = response.getHeaders(HEADER_LOCATION);
			int len = headers.length;
			// When several Location headers come back, the last one wins, because each pass
			// overwrites redirectUrl.
			for (int i = 0; i < len; i++) {
				redirectUrl = headers[i].getValue();

				Logger.debug(LOG_TAG, "getBodyStrWithRedirect",
						"redirectUrl = " + redirectUrl);
			}
			// The client is shut down before recursing, because the finally block above leaves it
			// open.
			httpClient.getConnectionManager().shutdown();
			return getStringWithRedirect(redirectUrl, new HashMap());
		}
		// A non-3xx reply can still redirect through parseRedirectUrl, in the same way as
		// getString.
		default: {
			// 释放
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
			// 解析
			return (resultInfo != null && resultInfo.length() > 0) ? getStringWithRedirect(
					resultInfo, new HashMap()) : sb.toString();
		}
		}
	}

	/**
	 * Can still be STATUS_NETWORK_DISABLED if no request on this instance has had a response yet.
	 */
	public int getLastStatusCode() {
		return lastStatusCode;
	}

	public String buildUrl(String url, HashMap params) {
		String surl = normalizeUrl(url);
		StringBuilder sb = new StringBuilder("");

		if (params != null && params.size() > 0) {
			Set set = params.entrySet();
			Iterator iterator = set.iterator();
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				try {
					sb.append((String) entry.getKey());
					sb.append("=");
					String value = (String) entry.getValue();
					value = (entry.getValue() != null ? value : "");
					sb.append(URLEncoder.encode(value, CHARSET_UTF8));
					sb.append("&");
				} catch (UnsupportedEncodingException e) {
					Logger.warnWithException(LOG_TAG, "encodeUrlWithParams",
							"", e);
				} catch (Exception e) {
					Logger.warnWithException(LOG_TAG, "encodeUrlWithParams",
							"", e);
				}

			}
			String str = sb.toString();
			// 格式化Url
			surl += "?" + (str.length() > 0 ? str.substring(0, sb.length() - 1)
					: str);
		}
		return surl;
	}

	/**
	 * The network check only sets statusCode; the request still runs and the finally block
	 * overwrites it. The response is returned after its client is shut down, so only its status
	 * line and headers are of use, and it is null on failure.
	 */
	public HttpResponse getHeadResponse(String url) {
		Context context = HttpConnector.this.context;
		if (!DeviceInfo.isNetworkAvailable(context)) {
			statusCode = STATUS_NETWORK_DISABLED;
		}

		if (url != null) {
			url = normalizeUrl(url);
		}

		StringBuilder sb = new StringBuilder();
		Logger.debug(LOG_TAG, "getResponseByHead", url);

		HttpResponse response = null;
		HttpClient httpClient = null;

		try {
			httpClient = createHttpClient(context, userAgent);
			HttpParams hps = httpClient.getParams();
			if (proxyHost != null) {
				hps.setParameter(ConnRouteParams.DEFAULT_PROXY, proxyHost);
				Logger.debug(LOG_TAG, "getResponseByHead", proxyHost
						.getHostName()
						+ "," + proxyHost.getPort());
			} else {
				Logger.debug(LOG_TAG, "getResponseByHead", "proxy is null");
			}

			if (userAgent.length() > 0) {
				HttpProtocolParams.setUserAgent(hps, userAgent);
				Logger.debug(LOG_TAG, "getResponseByHead", "User-agent :"
						+ userAgent);
			} else {
				Logger.debug(LOG_TAG, "getResponseByHead", "User-agent null");
			}

			HttpHead httpHead = new HttpHead(url);
			httpHead.setHeader(HEADER_ACCEPT_ENCODING,
					ENCODING_GZIP);
			response = httpClient.execute(httpHead);

		} catch (ClientProtocolException e) {
			Logger.error(LOG_TAG, "getResponseByHead", "network", e.toString()
					.split("\n|\r")[0], null, 2);

		} catch (IOException e) {
			Logger
					.error(LOG_TAG, "getResponseByHead", "network", e
							.toString().split("\n|\r")[0], null, 2);

		} catch (IllegalStateException e) {
			Logger.error(LOG_TAG, "getResponseByHead", "network", e.toString()
					.split("\n|\r")[0], null, 2);

		} catch (Exception e) {
			Logger.error(LOG_TAG, "getResponseByHead", "network", e.toString()
					.split("\n|\r")[0], null, 2);

		} finally {
			if (response != null) {
				statusCode = response.getStatusLine().getStatusCode();
				lastStatusCode = statusCode;
			} else {
				statusCode = STATUS_NO_RESPONSE;
			}
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		Logger.debug(LOG_TAG, "getResponseByHead", sb.toString());
		return response;

	}

	public String normalizeUrl(String url) {
		String rtn = null;
		if (URLUtil.isHttpsUrl(url)) {
			try {
				URL urlInfo = new URL(url);
				if (urlInfo.getPort() == -1) {
					rtn = urlInfo.getProtocol() + "://" + urlInfo.getHost()
							+ ":443" + urlInfo.getPath();
					String query = null;
					if ((query = urlInfo.getQuery()) != null) {
						rtn = rtn + "?" + query;
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		rtn = (rtn != null) ? rtn : url;
		return rtn;
	}

	/**
	 * Stays true once any redirect has been seen, because nothing here resets redirectUrl.
	 */
	public boolean hasRedirectUrl() {
		return redirectUrl != null;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}

	/**
	 * Asks ConnectivityManager directly, and is false when there is no active network or it is not
	 * yet CONNECTED.
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo aActiveInfo = connMgr.getActiveNetworkInfo();

		return aActiveInfo != null
				&& aActiveInfo.getState() == NetworkInfo.State.CONNECTED;
	}

	/**
	 * Gives subclasses a client with this instance's context and user agent; the caller must shut
	 * it down.
	 */
	protected DefaultHttpClient createClient() {
		return createHttpClient(context, userAgent);
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at each call site, and the cast is erased at runtime,
		// so the original checked exception is thrown as it is. The RuntimeException return type
		// only lets callers write "throw rethrow(e)", so the compiler knows the branch ends.
		throw (T) thrown;
	}

}
