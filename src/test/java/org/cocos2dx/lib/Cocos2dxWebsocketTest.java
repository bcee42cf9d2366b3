/*
 * Checks the engine's websocket against the loopback echo server. Each event is read in order
 * through next() as a text line starting with its kind and the socket's id, and the server's echo
 * of each send and of the close gives the expected replies.
 */
package org.cocos2dx.lib;

import org.cocos2dx.javascript.AppLauncher;
import org.cocos2dx.okio.ByteString;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;

import okhttp3.mockwebserver.MockWebServer;

import static org.cocos2dx.lib.Cocos2dxNativeNetwork.next;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class Cocos2dxWebsocketTest {
    private MockWebServer server;
    private String url;

    @Before
    public void setUp() throws Exception {
        AppLauncher.launch();
        // Events are cleared so lines left from earlier tests can't be read by next().
        Cocos2dxNativeNetwork.events.clear();
        server = AppLauncher.echoServer();
        url = "ws://" + server.getHostName() + ":" + server.getPort() + "/chat";
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void opensWithThePeerIpTalksBothWaysAndCloses() throws Exception {
        Cocos2dxWebsocket ws = Cocos2dxWebsocket.Create(7, url, false);
        // The open event carries the peer's IP, so the expected line resolves the server's host
        // name the same way.
        assertEquals("open 7 " + InetAddress.getByName(server.getHostName()).getHostAddress(), next());

        ws.send("hello");
        assertEquals("message 7 hello", next());
        // Binary messages share one buffer: it grows for a larger message, and a smaller one after
        // it must come out at its own length.
        for (String hex : new String[]{"0102", "00112233445566", "ff"}) {
            ws.send(ByteString.decodeHex(hex).toByteArray());
            assertEquals("binary 7 " + hex, next());
        }

        ws.close(1000, "bye");
        // The echo server answers the close with the same code and reason, so both closing and
        // closed report 1000 bye.
        assertEquals("closing 7 1000 bye", next());
        assertEquals("closed 7 1000 bye", next());
    }

    @Test
    public void aRefusedConnectionReportsFailureWithAMessage() throws Exception {
        // Shutting the server down before Create leaves nothing listening on the port, so the
        // connection is refused.
        server.shutdown();
        Cocos2dxWebsocket.Create(8, url, false);

        String failure = next();
        assertTrue(failure, failure.startsWith("failure 8 Failed to connect to "));
    }
}
