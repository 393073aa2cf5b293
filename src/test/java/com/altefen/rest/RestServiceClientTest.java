/*
 * Tests RestServiceClient against a local JDK HttpServer that echoes each request back. The
 * handler answers every call with status 400 and a body joining the method, the Authorization,
 * Timestamp and User-Agent headers and the request body, so one assertion checks both that an
 * error status still hands back its body as a stream and which headers each client method sends.
 * Stopping the server checks that a failed connection surfaces as RestException.
 */
package com.altefen.rest;

import static org.junit.Assert.assertEquals;

import com.altefen.tools.Utils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class RestServiceClientTest {
    private HttpServer server;
    private String base;

    /** Answers 400 with a text made of what it was sent, so a test sees both. */
    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into base once the server
        // starts.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String sent = Utils.convertStreamToString(exchange.getRequestBody()).trim();
            byte[] answer = (exchange.getRequestMethod() + "|" + exchange.getRequestHeaders().getFirst("Authorization")
                    + "|" + exchange.getRequestHeaders().getFirst("Timestamp") + "|" + exchange.getRequestHeaders().getFirst("User-Agent")
                    + "|" + sent).getBytes(StandardCharsets.UTF_8);
            // The length sent with the headers is the byte count of the UTF-8 answer, so it
            // matches exactly what is written before the exchange is closed.
            exchange.sendResponseHeaders(400, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void errorStatusHandsBackTheBodyAndRequestsCarryTheAgreedHeaders() throws Exception {
        RestServiceClient client = new RestServiceClient("Android App 1.0");
        // A header the method does not send echoes as null: getCommon sends Authorization but no
        // Timestamp, and the GET has an empty body.
        assertEquals("GET|Altefen:s1|null|Android App 1.0|",
                Utils.convertStreamToString(client.getCommon(base + "/api/branch/list", "Altefen:s1")).trim());
        // postBinary2 sends neither Authorization nor Timestamp, only the user agent and the body.
        assertEquals("POST|null|null|Android App 1.0|{\"Username\":\"jdoe\"}",
                Utils.convertStreamToString(client.postBinary2(base + "/api/Login", "{\"Username\":\"jdoe\"}")).trim());
        // postBinaryToken2 sends both the authorization and the timestamp it is given.
        assertEquals("POST|magtipon altefen:sig|1700000000|Android App 1.0|{}",
                Utils.convertStreamToString(client.postBinaryToken2(base + "/api/v1/transaction/payment", "{}", "magtipon altefen:sig", "1700000000")).trim());
    }

    @Test(expected = RestException.class)
    public void unreachableServerRaisesRestException() throws Exception {
        // Stopping the server before the call leaves the port closed, so the connection fails.
        server.stop(0);
        new RestServiceClient("Android App 1.0").getCommon(base + "/api/branch/list", "Altefen:");
    }
}
