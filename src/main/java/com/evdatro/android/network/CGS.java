/*
 * Sends each request as an HTTP POST to the current environment's base URL plus the endpoint path,
 * with the body written as UTF-8 JSON by Gson, and parses a 200 answer into a CGSResponse of the
 * given body type. A status other than 200, an empty answer, I/O errors and JSON parse errors come
 * back as a NetworkError on the left instead of being thrown.
 */
package com.evdatro.android.network;

import com.evdatro.android.env.Env;
import com.evdatro.android.network.domain.error.NetworkError;
import com.evdatro.android.network.domain.value.CGSRequest;
import com.evdatro.android.network.domain.value.CGSRequestHeader;
import com.evdatro.android.network.domain.value.CGSResponse;
import com.evdatro.android.unbreakable.AList;
import com.evdatro.android.unbreakable.Result;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Calls the cashdesk backend of the current server environment: the request body goes out as JSON
 * with the default headers, and the answer comes back as a CGSResponse.
 */
public final class CGS {
    private static final int TIMEOUT_MILLIS = 15000;
    private static final Gson gson = new Gson();
    /**
     * Null until init runs; in that case only the content type header is sent.
     */
    private static AList<CGSRequestHeader> defaultHeaders;

    private CGS() {
    }

    public static void init(AList<CGSRequestHeader> headers) {
        defaultHeaders = headers;
    }

    /**
     * A call without a user session. Network failures come back as the left side.
     */
    public static <T> Result<NetworkError, CGSResponse<T>> unAuthCall(CGSRequest request, Class<T> bodyType) {
        HttpURLConnection connection = null;
        try {
            // The endpoint value is appended with no separator, so the slash between them must
            // come from one of the two strings; Env.baseUrl throws unless Env.init ran first.
            connection = (HttpURLConnection) new URL(Env.baseUrl() + request.endpoint.value).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (defaultHeaders != null) {
                for (CGSRequestHeader header : defaultHeaders) {
                    connection.setRequestProperty(header.name, header.value);
                }
            }
            // Closing the writer flushes the body before the status is read; a null body goes out
            // as JSON null.
            try (Writer writer = new OutputStreamWriter(connection.getOutputStream(), StandardCharsets.UTF_8)) {
                gson.toJson(request.body, writer);
            }
            int status = connection.getResponseCode();
            // Other 2xx codes fail too: a 204 becomes code HTTP_204.
            if (status != HttpURLConnection.HTTP_OK) {
                return Result.fail(new NetworkError("HTTP_" + status, connection.getResponseMessage(), null));
            }
            try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                // The parameterized type lets Gson build body as bodyType rather than a generic
                // map.
                CGSResponse<T> response = gson.fromJson(reader,
                        TypeToken.getParameterized(CGSResponse.class, bodyType).getType());
                // Gson gives null for an empty stream.
                return response == null
                        ? Result.fail(new NetworkError("EMPTY_RESPONSE", "empty response", null))
                        : Result.lift(response);
            }
        } catch (IOException | JsonParseException e) {
            // A null exception message becomes the text null.
            return Result.fail(new NetworkError("NETWORK_ERROR", String.valueOf(e.getMessage()), null));
        } finally {
            if (connection != null) {
                // Runs on every exit path, after the try-with-resources blocks have closed their
                // streams.
                connection.disconnect();
            }
        }
    }
}
