// Stand-in for the app's backend server: one HTTP response.
package com.mellano.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

final class Res {
    final int status;
    final String type;
    final byte[] body;
    /** API answers are never cacheable (several side-effecting calls are GETs). */
    final String cache;

    Res(int status, String type, byte[] body, String cache) {
        this.status = status;
        this.type = type;
        this.body = body;
        this.cache = cache;
    }

    static Res json(JsonElement e) {
        return new Res(200, "application/json; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8), "no-store");
    }

    static Res error(int status, String detail) {
        JsonObject o = new JsonObject();
        o.addProperty("detail", detail);
        return new Res(status, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8), "no-store");
    }

    static Res html(String title, String text) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
        return new Res(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8), "no-store");
    }
}
