/*
 * Checks that HttpConnector.getString treats a response whose body ends before its Content-Length
 * as a failure. A one-shot local server reads the request headers up to the blank line. It answers
 * with a header promising a longer body than it sends, then closes the socket. The client must
 * return an empty string and report STATUS_NO_RESPONSE.
 */
package cn.uc.gamesdk.net.http;

import static org.junit.Assert.assertEquals;

import cn.uc.gamesdk.SdkDriver;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * HttpConnector's GET: a body that the connection cuts off is a failed request, not a partial
 * success.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpConnectorTest {

    @Test
    public void bodyCutOffWhileReadingIsNoResponse() throws Exception {
        SdkDriver.initState(false);
        // Port 0 lets the system pick a free port, and a backlog of 1 is enough for the single
        // connection.
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread answer = new Thread(() -> {
            try (Socket s = server.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
                String line;
                // Reads request lines up to the empty line that ends the headers, so the reply is
                // written only after the request has arrived.
                while ((line = request.readLine()) != null && line.length() > 0) {
                }
                // announces 100 bytes, sends 9, then the connection drops
                s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\nline one\n".getBytes("ISO-8859-1"));
                s.getOutputStream().flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        answer.start();

        HttpConnector connector = new HttpConnector();
        // The nine bytes of "line one\n" do arrive but are discarded: getString returns "" rather
        // than the partial text.
        assertEquals("", connector.getString("http://127.0.0.1:" + server.getLocalPort() + "/", null));
        assertEquals(HttpConnector.STATUS_NO_RESPONSE, connector.getStatusCode());
        // The join is capped at 5 seconds so a server thread stuck in accept cannot hang the test,
        // and the socket is closed afterwards.
        answer.join(5000);
        server.close();
    }
}
