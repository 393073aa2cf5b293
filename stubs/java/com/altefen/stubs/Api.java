/*
 * Part of stubs/, the local replacement for the bank's back ends so the app can run here. The
 * base of each back end: it matches a request's method and path against the routes its subclass
 * declares, runs the route's handler while holding the shared Bank, and wraps what the handler
 * returns, or the Failure it throws, in that back end's own response envelope.
 */
package com.altefen.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

abstract class Api implements HttpHandler {

    interface Handler {
        Object handle(Call call) throws Exception;
    }

    /**
     * A refused request: the HTTP status, the back end's own error code and the message. Refused
     * credentials answer 403, not 401: Android's HttpURLConnection drops the body of a 401 answer
     * to a request whose body it streamed.
     */
    static final class Failure extends RuntimeException {
        final int status;
        final String code;

        Failure(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** One request: the path's groups, the decoded query, the body and the headers. */
    static final class Call {
        final Matcher path;
        final Map<String, String> query = new HashMap<>();
        final String body;
        final HttpExchange exchange;

        Call(Matcher path, HttpExchange exchange, String body) throws IOException {
            this.path = path;
            this.exchange = exchange;
            this.body = body;
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0)
                        query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }

        String arg(int group) {
            return path.group(group);
        }

        int intArg(int group) {
            return Integer.parseInt(path.group(group));
        }

        String query(String name) {
            String value = query.get(name);
            if (value == null || value.trim().isEmpty())
                throw new Failure(400, "90400", "The query parameter " + name + " is required.");
            return value.trim();
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        JsonObject json() {
            try {
                return JsonParser.parseString(body).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Failure(400, "90400", "The request body is not a JSON object.");
            }
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final List<Object[]> routes = new ArrayList<>();
    protected final Bank bank;

    Api(Bank bank) {
        this.bank = bank;
    }

    /** method and path are regular expressions; the path's groups reach the handler. */
    protected void on(String method, String path, Handler handler) {
        routes.add(new Object[]{Pattern.compile(method), Pattern.compile(path, Pattern.CASE_INSENSITIVE), handler});
    }

    /** The envelope {Status, Message, Payload} of the NIBSS client API and Nyenwezi; the others override it. */
    protected Object success(Object payload) {
        return obj("Status", 200, "Message", "Successful", "Payload", payload);
    }

    protected Object failure(Failure failure) {
        return obj("Status", failure.status, "Message", failure.getMessage(), "Payload", null);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object answer;
        try {
            String path = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
            String body = read(exchange.getRequestBody());
            answer = null;
            for (Object[] route : routes) {
                Matcher m = ((Pattern) route[1]).matcher(path);
                if (((Pattern) route[0]).matcher(exchange.getRequestMethod()).matches() && m.matches()) {
                    Call call = new Call(m, exchange, body);
                    synchronized (bank) {
                        answer = success(((Handler) route[2]).handle(call));
                    }
                    break;
                }
            }
            if (answer == null)
                throw new Failure(404, "90404", "No resource at " + exchange.getRequestMethod() + " " + path + ".");
        } catch (Failure f) {
            status = f.status;
            answer = failure(f);
        } catch (Exception e) {
            status = 500;
            answer = failure(new Failure(500, "90500", "The request could not be processed: " + e));
        }
        byte[] data = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; )
            buffer.write(chunk, 0, n);
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    /** A JSON object from alternating keys and values, in that order. */
    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2)
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    static Failure fail(int status, String message) {
        return new Failure(status, String.valueOf(status), message);
    }

    static String text(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString().trim();
    }

    static String required(JsonObject json, String key) {
        String value = text(json, key);
        if (value == null || value.isEmpty())
            throw fail(400, key + " is required.");
        return value;
    }

    static double number(JsonObject json, String key) {
        try {
            return Double.parseDouble(required(json, key));
        } catch (NumberFormatException e) {
            throw fail(400, key + " must be a number.");
        }
    }

    static double amount(JsonObject json, String key) {
        double amount = number(json, key);
        if (amount <= 0)
            throw fail(400, key + " must be greater than zero.");
        return amount;
    }

    static String money(double amount) {
        return String.format("N%,.2f", amount);
    }
}
