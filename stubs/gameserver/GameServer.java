/*
 * Stand-in for the game's own servers (its version file, APK download, connectivity check and
 * phone-info upload), which are not rebuilt here. A small HTTP server on this machine that answers
 * for the *.example hosts the app names: route() makes the JVM's proxy selector send those hosts
 * here and every other address direct. Whoever starts it sets the version it serves and whether the
 * update is forced; a null version makes the version file fail, and setOnline(false) fails every
 * request, as when the phone is offline.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class GameServer {

    /** The APK url that the version file gives. */
    public static final String APK_URL = "http://version.example/wznba.apk";

    private HttpServer http;
    private volatile String version = "1.0.0";
    private volatile boolean forced = false;
    private volatile boolean online = true;
    /** Every request received, as "host path?query", oldest first. */
    public final List<String> requests = new CopyOnWriteArrayList<String>();

    /** Starts on a free port of this machine. */
    public GameServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        // one thread per request, so that a slow download holds up nothing else
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "game-server");
            thread.setDaemon(true);
            return thread;
        }));
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    /** The version the version file gives (e.g. "1.0.1"; the app is 1.0.0), or null for a failing file. */
    public void setVersion(String version, boolean forced) {
        this.version = version;
        this.forced = forced;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    /** Sends the *.example hosts to this server and everything else direct. */
    public void route() {
        final Proxy proxy = new Proxy(Proxy.Type.HTTP, http.getAddress());
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                String host = uri.getHost();
                return Collections.singletonList(host != null && host.endsWith(".example") ? proxy : Proxy.NO_PROXY);
            }

            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    private void answer(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        String path = uri.getRawPath();
        requests.add(host + " " + path + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
        byte[] body;
        String type = "text/plain; charset=utf-8";
        if (!online) {
            body = null;
        } else if ("version.example".equals(host) && "/html/version2.txt".equals(path)) {
            body = version == null ? null
                    : ("version=" + version + "\ndata=" + (forced ? "y" : "n") + "\nurl=" + APK_URL + "\n").getBytes("UTF-8");
        } else if ("version.example".equals(host) && "/wznba.apk".equals(path)) {
            body = apk();
            type = "application/vnd.android.package-archive";
        } else if ("m5.world.example".equals(host) && "/version/".equals(path)
                || "m5.api.example".equals(host) && "/phone/info.do".equals(path)) {
            body = "ok\n".getBytes("UTF-8");
        } else {
            body = null;
        }
        if (body == null) {
            exchange.sendResponseHeaders(online ? 404 : 503, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        // the APK comes in 4 KB steps a quarter of a second apart, as over a slow line
        int step = type.startsWith("text") ? body.length : 4096;
        for (int at = 0; at < body.length; at += step) {
            out.write(body, at, Math.min(step, body.length - at));
            out.flush();
            if (step < body.length) {
                try {
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        out.close();
    }

    /** A placeholder APK: a zip holding one stored text entry of 48 KB. */
    public static byte[] apk() throws IOException {
        byte[] text = new byte[48 * 1024];
        java.util.Arrays.fill(text, (byte) 'x');
        CRC32 crc = new CRC32();
        crc.update(text);
        ZipEntry entry = new ZipEntry("placeholder.txt");
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(text.length);
        entry.setCrc(crc.getValue());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(entry);
        zip.write(text);
        zip.close();
        return bytes.toByteArray();
    }
}
