// Stand-in for the app's backend server: the chat screen's calls. GET /chat/<userPk>/ answers
// {"results": [...]}, the signed-in user's messages with that user, oldest first, and marks those
// received as read; POST /chat/<userPk>/ with {"message": "..."} sends one and answers it. Each
// message: {"url", "fromUser": user URL, "toUser": user URL, "message", "sentOn"}. Sent messages
// show in /myMessages/ and /searchMessage/.
package com.mellano.server;

import static com.mellano.server.Views.o;
import static com.mellano.server.Views.url;

import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class ChatApi {
    private final Store s;

    ChatApi(StubServer server, Store s) {
        this.s = s;
        server.route("GET", "/chat/(\\d+)", false, (r, m) -> conversation(r, Api.num(m)));
        server.route("POST", "/chat/(\\d+)", false, (r, m) -> send(r, Api.num(m)));
    }

    private static JsonObject message(Req r, Store.Message m) {
        return o("url", url(r, "messages", m.pk), "fromUser", url(r, "users", m.from), "toUser", url(r, "users", m.to),
                "message", m.message, "sentOn", m.sentOn);
    }

    private Res conversation(Req r, int other) {
        if (s.user(other) == null) return Res.error(404, "Not found.");
        int me = r.user.pk;
        List<Store.Message> chat = new ArrayList<>();
        for (Store.Message m : s.messages) if (m.from == me && m.to == other || m.from == other && m.to == me) chat.add(m);
        chat.sort(Comparator.comparing((Store.Message m) -> LocalDateTime.parse(m.sentOn, Store.STAMP))
                .thenComparingInt(m -> m.pk));
        List<JsonObject> list = new ArrayList<>();
        for (Store.Message m : chat) {
            if (m.to == me) m.read = true;
            list.add(message(r, m));
        }
        return Res.json(o("results", list));
    }

    private Res send(Req r, int to) {
        if (s.user(to) == null) return Res.error(404, "Not found.");
        if (to == r.user.pk) return Res.error(400, "You cannot message yourself.");
        String text = Api.stringOrNull(r.json(), "message");
        if (text == null || text.isBlank()) return Res.error(400, "message is required.");
        Store.Message m = new Store.Message();
        m.pk = Store.nextPk(s.messages, x -> x.pk);
        m.from = r.user.pk;
        m.to = to;
        m.message = text.trim();
        m.sentOn = Store.now();
        s.messages.add(m);
        return Res.json(message(r, m));
    }
}
