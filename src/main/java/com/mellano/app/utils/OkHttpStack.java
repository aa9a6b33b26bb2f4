/*
 * Runs each Volley request as a blocking OkHttp call and hands back the status, headers and body
 * stream as a Volley HttpResponse. The method code picks the HTTP verb name, and GET and HEAD go
 * out with no body.
 */
package com.mellano.app.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A Volley HTTP stack on OkHttp. Volley's default HttpURLConnection stack cannot send PATCH, so
 * the PATCH requests run on queues built with this stack.
 */
public class OkHttpStack extends BaseHttpStack {

    /**
     * Method names indexed by Volley's Request.Method codes (GET = 0 ... PATCH = 7).
     */
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};

    /**
     * Base client. Each request derives a copy with its own timeouts, and OkHttp's newBuilder
     * keeps the connection pool shared between them.
     */
    private final OkHttpClient mClient = new OkHttpClient();

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        // One timeout from the request is applied separately to connecting, reading and writing.
        int timeoutMs = request.getTimeoutMs();
        OkHttpClient client = mClient.newBuilder()
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .build();

        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
        // Headers passed in by Volley go in first, so the request's own headers win on a
        // same-named key.
        Map<String, String> headers = new HashMap<>(additionalHeaders);
        headers.putAll(request.getHeaders());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }

        byte[] body = request.getBody();
        int method = request.getMethod();
        // This legacy code is -1 and has no slot in METHODS, so it becomes GET when there is no
        // body and POST when there is one.
        if (method == Request.Method.DEPRECATED_GET_OR_POST) {
            method = body == null ? Request.Method.GET : Request.Method.POST;
        }
        RequestBody requestBody = null;
        // OkHttp refuses a body on GET and HEAD and requires one on POST, PUT and PATCH. That is
        // why an empty array is sent when the request has no body.
        if (method != Request.Method.GET && method != Request.Method.HEAD) {
            requestBody = RequestBody.create(MediaType.parse(request.getBodyContentType()),
                    body == null ? new byte[0] : body);
        }
        builder.method(METHODS[method], requestBody);

        // Runs on the calling thread and throws IOException when the connection fails.
        Response response = client.newCall(builder.build()).execute();
        List<Header> responseHeaders = new ArrayList<>();
        Headers okHeaders = response.headers();
        for (int i = 0; i < okHeaders.size(); i++) {
            responseHeaders.add(new Header(okHeaders.name(i), okHeaders.value(i)));
        }
        ResponseBody responseBody = response.body();
        // contentLength is -1 when the server gives no length. The body is passed on as an unread
        // stream for Volley to consume.
        return new HttpResponse(response.code(), responseHeaders,
                (int) responseBody.contentLength(), responseBody.byteStream());
    }
}
