// Stand-in for the app's backend server: the album calls (a new album on a college page, and
// photos uploaded to an album as one update that waits for the page's moderators).
package com.mellano.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;

final class AlbumsApi {
    private final Store s;
    private final Views v;

    AlbumsApi(StubServer server, Store s, Views v) {
        this.s = s;
        this.v = v;
        server.route("POST", "/createAlbum", false, (r, m) -> createAlbum(r));
        server.route("POST", "/addUpdate", false, (r, m) -> addUpdate(r));
    }

    /** {"albumName", "albumDescription", "college": id} → the new album (its url holds the pk). */
    private Res createAlbum(Req r) {
        JsonObject b = r.json();
        String name = Api.stringOrNull(b, "albumName");
        if (name == null || name.isBlank()) return Res.error(400, "albumName is required.");
        Store.College c;
        try {
            c = s.college(Integer.valueOf(Api.stringOrNull(b, "college")));
        } catch (RuntimeException e) {
            c = null;
        }
        if (c == null) return Res.error(400, "college is not a known college.");
        Store.Album a = new Store.Album();
        a.pk = Store.nextPk(s.albums, x -> x.pk);
        a.college = c.id;
        a.albumName = name.trim();
        a.albumDescription = Api.stringOrNull(b, "albumDescription");
        a.createdOn = Store.now();
        s.albums.add(a);
        return Res.json(v.album(r, a));
    }

    /** {"album": pk, "images": [{"image": base64 JPEG, "text": caption}, ...]} → the pending update. */
    private Res addUpdate(Req r) {
        JsonObject b = r.json();
        Store.Album a;
        try {
            a = s.album(Integer.parseInt(Api.stringOrNull(b, "album")));
        } catch (RuntimeException e) {
            a = null;
        }
        if (a == null) return Res.error(400, "album is not a known album.");
        if (!b.has("images") || !b.get("images").isJsonArray() || b.getAsJsonArray("images").isEmpty()) {
            return Res.error(400, "images are required.");
        }
        Store.Update u = new Store.Update();
        u.pk = Store.nextPk(s.updates, x -> x.pk);
        u.album = a.pk;
        u.user = r.user.pk;
        u.createdOn = Store.now();
        u.approvalStatus = "pending";
        for (JsonElement e : b.getAsJsonArray("images")) {
            JsonObject img = e.getAsJsonObject();
            Store.Image i = new Store.Image();
            i.pk = Store.nextPk(s.images, x -> x.pk);
            i.album = a.pk;
            i.update = u.pk;
            i.user = r.user.pk;
            String text = Api.stringOrNull(img, "text");
            i.text = text == null ? "" : text.trim();
            i.createdOn = u.createdOn;
            s.uploads.put("images/" + i.pk + ".png", Base64.getMimeDecoder().decode(Api.stringOrNull(img, "image")));
            s.images.add(i);
        }
        s.updates.add(u);
        return Res.json(v.update(r, u));
    }
}
