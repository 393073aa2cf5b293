/*
 * stubs/: the local replacement for the bank's back ends so the app can run here. One HTTP server
 * on localhost:8089 serves all five under their prefixes: the core API at /core, the NIBSS client
 * API at /nibss, Nyenwezi at /nyenwezi, Magtipon at /magtipon and Paystack at /paystack, all over
 * one in-memory Bank seeded from seed.json. The tests and the start call ensureStarted; a test
 * that needs the seed's state calls reset first.
 */
package com.altefen.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public final class StubServer {
    public static final int PORT = 8089;
    private static final String[] PREFIXES = {"/core", "/nibss", "/nyenwezi", "/magtipon", "/paystack"};
    private static HttpServer server;
    private static Bank bank;

    private StubServer() {
    }

    /** Starts the server once per JVM and returns its base URL. */
    public static synchronized String ensureStarted() throws IOException {
        String url = "http://localhost:" + PORT;
        if (bank != null)
            return url;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        } catch (BindException e) {
            // a second Robolectric sandbox of this JVM loads this class again; the first one serves
            return url;
        }
        serve(Bank.load());
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "stubs");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        return url;
    }

    /** Puts back the state of seed.json, so that a test starts from it. */
    public static synchronized void reset() throws IOException {
        ensureStarted();
        if (server == null)
            return;
        for (String prefix : PREFIXES)
            server.removeContext(prefix);
        serve(Bank.load());
    }

    private static void serve(Bank seeded) {
        bank = seeded;
        Api[] apis = {new CoreApi(bank), new NibssApi(bank), new NyenweziApi(bank), new MagtiponApi(bank), new PaystackApi(bank)};
        for (int i = 0; i < PREFIXES.length; i++)
            server.createContext(PREFIXES[i], apis[i]);
    }

    /** The SMS and e-mail messages sent so far to a phone number or e-mail address, oldest first. */
    public static synchronized List<String> messagesTo(String address) {
        List<String> messages = new ArrayList<>();
        synchronized (bank) {
            for (String[] m : bank.outbox)
                if (m[0].equals(address))
                    messages.add(m[1]);
        }
        return messages;
    }
}
