// Stand-in for the app's backend server: one parsed HTTP request.
package com.mellano.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

final class Req {
    final String method;
    final String path;
    final String rawQuery;
    final Map<String, String> headers;
    final byte[] body;
    Store.User user;

    Req(String method, String target, Map<String, String> headers, byte[] body) {
        this.method = method;
        int q = target.indexOf('?');
        this.path = q < 0 ? target : target.substring(0, q);
        this.rawQuery = q < 0 ? "" : target.substring(q + 1);
        this.headers = headers;
        this.body = body;
    }

    /** "https://<Host header>": every URL handed out points back at the host that was asked,
     * except a product's url, which is on the host of the app's product links (app.coinshop.example). */
    String base() {
        return "https://" + headers.getOrDefault("host", "app.service-host.example");
    }

    String token() {
        String a = headers.get("authorization");
        return a != null && a.startsWith("Token ") ? a.substring(6).trim() : null;
    }

    /** First value of a query parameter, form-decoded ({@link #decodeQuery}). */
    String param(String name) {
        for (String pair : rawQuery.split("&")) {
            int e = pair.indexOf('=');
            if (e > 0 && pair.substring(0, e).equals(name)) return decodeQuery(pair.substring(e + 1));
        }
        return null;
    }

    JsonObject json() {
        String s = new String(body, StandardCharsets.UTF_8).trim();
        if (s.isEmpty()) return new JsonObject();
        JsonElement e = JsonParser.parseString(s);
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** A query value as a form-decoding server reads it: '+' for a space, then %XX. */
    static String decodeQuery(String s) {
        return decode(s.replace('+', ' '));
    }

    static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < b.length; i++) {
            if (b[i] == '%' && i + 2 < b.length) {
                try {
                    out.write(Integer.parseInt(new String(b, i + 1, 2, StandardCharsets.US_ASCII), 16));
                    i += 2;
                    continue;
                } catch (NumberFormatException ignored) {
                    // a literal '%'
                }
            }
            out.write(b[i]);
        }
        return out.toString(StandardCharsets.UTF_8);
    }
}
