/*
 * HTTP client for every back end the app calls. Each method sends one request over
 * HttpURLConnection with the app's user agent, the authorization value the caller passes in the
 * Authorization header, the Magtipon timestamp in a Timestamp header where one is given, and a
 * JSON body where one is given. It hands back the response body as a stream, also when the server
 * answers with an error status, so callers can read the error envelope. A request that cannot be
 * made or answered at all raises RestException.
 */
package com.altefen.rest;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class RestServiceClient {
    private final String userAgent;

    public RestServiceClient(String userAgent) {
        this.userAgent = userAgent;
    }

    public InputStream getCommon(String url, String authorization) throws RestException {
        return request("GET", url, authorization, null, null);
    }

    public InputStream getCommonForBranchList(String url, String authorization) throws RestException {
        return request("GET", url, authorization, null, null);
    }

    /**
     * A non-null body is sent as JSON, which HttpURLConnection turns into a POST.
     */
    public InputStream getCommonBodyParam(String url, String authorization, String body) throws RestException {
        return request("GET", url, authorization, body, null);
    }

    public InputStream getCommon2(String url, String authorization, String timestamp) throws RestException {
        return request("GET", url, authorization, null, timestamp);
    }

    public InputStream postBinary2(String url, String body) throws RestException {
        return request("POST", url, null, body, null);
    }

    public InputStream postBinaryToken(String url, String authorization) throws RestException {
        return request("POST", url, authorization, "", null);
    }

    public InputStream postBinaryToken(String url, String body, String authorization) throws RestException {
        return request("POST", url, authorization, body, null);
    }

    public InputStream postBinaryToken2(String url, String body, String authorization, String timestamp) throws RestException {
        return request("POST", url, authorization, body, timestamp);
    }

    /**
     * A PUT whose data is all in the URL; jsonContent marks the empty body as JSON.
     */
    public InputStream putBinary(String url, String authorization, boolean jsonContent) throws RestException {
        return request("PUT", url, authorization, jsonContent ? "" : null, null);
    }

    public InputStream putBinaryJson(String url, String body, String authorization) throws RestException {
        return request("PUT", url, authorization, body, null);
    }

    private InputStream request(String method, String url, String authorization, String body, String timestamp) throws RestException {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setRequestProperty("User-Agent", userAgent);
            connection.setRequestProperty("Accept", "application/json");
            if (authorization != null)
                connection.setRequestProperty("Authorization", authorization);
            if (timestamp != null)
                connection.setRequestProperty("Timestamp", timestamp);
            if (body != null) {
                byte[] data = body.getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                connection.setFixedLengthStreamingMode(data.length);
                OutputStream out = connection.getOutputStream();
                out.write(data);
                out.close();
            }
            if (connection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST)
                return connection.getInputStream();
            // An error status still carries the server's envelope; an empty one reads as "".
            InputStream error = connection.getErrorStream();
            return error != null ? error : new ByteArrayInputStream(new byte[0]);
        } catch (IOException e) {
            throw new RestException(e.getMessage(), e);
        }
    }
}
