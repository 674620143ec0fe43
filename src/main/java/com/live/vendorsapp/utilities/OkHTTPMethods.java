package com.live.vendorsapp.utilities;

import com.live.vendorsapp.interfaces.OkHTTPResponseCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Asynchronous GET and POST over one OkHttp client. The callback runs on OkHttp's own thread: a
 * 2xx answer gives onSuccess(body), any other status onFailure(code, body or status message), and
 * a network error onFailure(0, its message).
 */
public class OkHTTPMethods {
    /**
     * When this system property holds a base URL (e.g. http://127.0.0.1:8080), every request goes
     * to its scheme, host and port instead of the written ones, path and query kept. Unset, the
     * URLs go out as written.
     */
    public static final String SERVER_PROPERTY = "vendorsapp.server";

    private static final OkHttpClient client = new OkHttpClient();

    /**
     * headers and params may be null; params go into the query string.
     */
    public static void GET(String url, Map<String, String> headers, Map<String, String> params,
                           OkHTTPResponseCallback callback) {
        HttpUrl.Builder urlBuilder = target(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        send(new Request.Builder().url(urlBuilder.build()), headers, callback);
    }

    /**
     * headers and params may be null; params go into a form body.
     */
    public static void POST(String url, Map<String, String> headers, Map<String, String> params,
                            OkHTTPResponseCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
        }
        send(new Request.Builder().url(target(url)).post(form.build()), headers, callback);
    }

    private static HttpUrl target(String url) {
        HttpUrl written = HttpUrl.get(url);
        String server = System.getProperty(SERVER_PROPERTY, "");
        if (server.isEmpty()) {
            return written;
        }
        HttpUrl base = HttpUrl.get(server);
        return written.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }

    private static void send(Request.Builder request, Map<String, String> headers,
                             OkHTTPResponseCallback callback) {
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
        }
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(0, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (ResponseBody body = response.body()) {
                    String text = body == null ? "" : body.string();
                    if (response.isSuccessful()) {
                        callback.onSuccess(text);
                    } else {
                        callback.onFailure(response.code(), text.isEmpty() ? response.message() : text);
                    }
                }
            }
        });
    }
}
