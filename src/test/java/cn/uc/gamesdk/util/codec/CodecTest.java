/*
 * Covers Codec and ResponseChecker. Text round-trips through encode and decode, the bundled config
 * asset decodes, and password encryption round-trips. Damaged or foreign bodies are told apart
 * from real ones. ResponseChecker judges only a body's shape and decode checks its content, so a
 * bit-flipped body passes the first and fails the second. The second test puts a JDK HttpServer on
 * a free loopback port and checks that SdkHttpWorker.post sends an encoded request and takes only
 * an encoded, undamaged reply.
 */
package cn.uc.gamesdk.util.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.uc.gamesdk.SdkDriver;
import cn.uc.gamesdk.http.SdkHttpWorker;
import cn.uc.gamesdk.http.SdkResponse;
import cn.uc.gamesdk.util.StreamBytes;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK's own codec: wire bodies, the bundled config file and stored passwords.
 */
@RunWith(RobolectricTestRunner.class)
public class CodecTest {

    /**
     * Fails unless decode throws IOException; any other exception propagates and fails the test as
     * well.
     */
    private static void assertRejected(byte[] body) {
        try {
            Codec.decode(body);
            fail("decoded a damaged body");
        } catch (IOException expected) {
        }
    }

    @Test
    public void roundTripsAndRejectsDamagedBodies() throws Exception {
        // A hundred repeats of the same three characters make the text redundant enough for the
        // assertion below: the encoded body must be shorter than the text's UTF-8 bytes.
        StringBuilder sb = new StringBuilder("{\"msg\":\"登录成功\",\"list\":\"");
        for (int i = 0; i < 100; i++) {
            sb.append("abc");
        }
        String longText = sb.append("\"}").toString();
        // The empty text is included, so even an encoded empty body must have the shape
        // ResponseChecker accepts and decode back to itself.
        for (String text : new String[] { "", "{\"id\":1,\"msg\":\"中文\"}", longText }) {
            byte[] body = Codec.encode(text);
            assertTrue(ResponseChecker.isValidResponse(body));
            assertEquals(text, Codec.decode(body));
        }
        assertTrue(Codec.encode(longText).length < longText.getBytes("UTF-8").length);

        // the bundled config file is encoded and decodes to the system.config data
        InputStream in = RuntimeEnvironment.getApplication().getAssets().open("ucgamesdk/config/uc_systemConfig.json");
        // The asset is read as raw bytes and decoded, so the shipped file must be in the codec's
        // format; its first host entry has scope system.
        JSONObject config = new JSONObject(Codec.decode(StreamBytes.readBytes(in)));
        assertEquals("system", config.getJSONArray("host").getJSONObject(0).getString("scope"));
        // a config file saved as plain JSON reads back as it is
        assertEquals("{\"a\":1}", Codec.decode("{\"a\":1}".getBytes("UTF-8")));

        // stored passwords (history tables; account cache with its key)
        assertEquals("pässword", Codec.decrypt(ByteCodec.decode(ByteCodec.encode(Codec.encrypt("pässword")))));
        // The round trip above passes through ByteCodec as the stored form does, with a non-ASCII
        // character to cover multibyte text. Here the encrypted bytes must not simply be the plain
        // UTF-8.
        assertFalse("pässword".equals(new String(Codec.encrypt("pässword"), "UTF-8")));
        assertEquals("pw", Codec.decode(Codec.encode("pw", ""), ""));
        // Bytes that are no encryption result give null rather than an exception.
        assertEquals(null, Codec.decrypt(new byte[] { 1, 2, 3 }));

        // what a network may answer instead of an SDK body
        byte[] good = Codec.encode(longText);
        // Null, empty, an HTML page, a body one byte short and a body cut to four bytes all fail
        // the shape check.
        assertFalse(ResponseChecker.isValidResponse(null));
        assertFalse(ResponseChecker.isValidResponse(new byte[0]));
        assertFalse(ResponseChecker.isValidResponse("<html><body>portal</body></html>".getBytes("UTF-8")));
        assertFalse(ResponseChecker.isValidResponse(Arrays.copyOf(good, good.length - 1)));
        assertFalse(ResponseChecker.isValidResponse(Arrays.copyOf(good, 4)));
        // well-formed but damaged: the checksum (or padding) catches it
        for (int pos : new int[] { 4, good.length / 2, good.length - 1 }) {
            // Each position (4, the middle, the last byte) is flipped by 0x20 on a fresh clone.
            // The length is unchanged, so the shape check passes and only decode rejects the body.
            byte[] bad = good.clone();
            bad[pos] ^= 0x20;
            assertTrue(ResponseChecker.isValidResponse(bad));
            assertRejected(bad);
        }
    }

    @Test
    public void httpWorkerAcceptsOnlyEncodedReplies() throws Exception {
        SdkDriver.initState(false);
        final String reply = "{\"id\":1,\"state\":{\"code\":1,\"msg\":\"ok\"},\"data\":{\"echo\":\"%s\"}}";
        // One-element arrays let the anonymous handler read the next answer and hand back the
        // decoded request.
        final byte[][] answer = new byte[1][];
        final String[] request = new String[1];
        // Port 0 lets the system choose a free port, read back through getAddress for the url.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                request[0] = Codec.decode(StreamBytes.readBytes(ex.getRequestBody()));
                // The content length is the exact byte count of the prepared answer, so the body
                // is sent whole.
                ex.sendResponseHeaders(200, answer[0].length);
                ex.getResponseBody().write(answer[0]);
                ex.close();
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            answer[0] = Codec.encode(String.format(reply, "hi"));
            SdkResponse ok = SdkHttpWorker.post(url, "ucid.vip.isVip", "{\"ucid\":7}");
            assertTrue(ok.isSuccess());
            assertEquals("hi", ((JSONObject) ok.getData()).getString("echo"));
            // The request the server decoded is a JSON envelope holding the service name and the
            // data parsed from the JSON string given to post.
            JSONObject sent = new JSONObject(request[0]);
            assertEquals("ucid.vip.isVip", sent.getString("service"));
            assertEquals(7, sent.getJSONObject("data").getInt("ucid"));

            byte[] damaged = Codec.encode(String.format(reply, "x"));
            damaged[damaged.length / 2] ^= 1;
            // A bit-flipped encoded reply, an HTML page and the reply as plain JSON must all fail.
            // An unencoded body is refused even though it is valid JSON.
            for (byte[] bad : new byte[][] { damaged, "<html>login to wifi</html>".getBytes("UTF-8"), String.format(reply, "plain").getBytes("UTF-8") }) {
                answer[0] = bad;
                assertFalse(SdkHttpWorker.post(url, "ucid.vip.isVip", "{}").isSuccess());
            }
        } finally {
            // Stops the server even when an assertion fails, so the port and its thread are
            // released.
            server.stop(0);
        }
    }
}
