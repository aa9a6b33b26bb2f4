// Stand-in for the app's backend server: the JSON shapes that the app reads.
package com.mellano.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class Views {
    private final Store s;

    Views(Store s) {
        this.s = s;
    }

    /** {"k1": v1, "k2": v2, ...}; null stays a JSON null. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], el(kv[i + 1]));
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement e) return e;
        if (v instanceof Number n) return new JsonPrimitive(n);
        if (v instanceof Boolean b) return new JsonPrimitive(b);
        if (v instanceof Iterable<?> it) {
            JsonArray a = new JsonArray();
            for (Object x : it) a.add(el(x));
            return a;
        }
        return new JsonPrimitive(v.toString());
    }

    static String url(Req r, String collection, Object pk) {
        return pk == null ? null : r.base() + "/" + collection + "/" + pk + "/";
    }

    /** Seeded pictures are media names ("colleges/1.png") served by this server; others are absolute. */
    static String media(Req r, String name) {
        return name == null || name.startsWith("http") ? name : r.base() + "/media/" + name;
    }

    static String str(Object v) {
        return v == null ? null : v.toString();
    }

    /** One page of a list: {"next": absolute URL or null, key: [...]}. */
    static JsonObject page(Req r, List<? extends JsonElement> items, int size, String key) {
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(r.param("page")));
        } catch (RuntimeException ignored) {
            // first page
        }
        int from = Math.min(items.size(), (page - 1) * size);
        int to = Math.min(items.size(), from + size);
        String next = null;
        if (to < items.size()) {
            StringBuilder q = new StringBuilder();
            for (String pair : r.rawQuery.split("&")) {
                int e = pair.indexOf('=');
                if (pair.isEmpty() || e < 0 || pair.substring(0, e).equals("page")) continue;
                q.append(pair, 0, e + 1).append(URLEncoder.encode(Req.decodeQuery(pair.substring(e + 1)),
                        StandardCharsets.UTF_8).replace("+", "%20")).append('&');
            }
            next = r.base() + r.path + "?" + q + "page=" + (page + 1);
        }
        return o("next", next, "count", items.size(), key, new ArrayList<>(items.subList(from, to)));
    }

    JsonObject userDetails(Req r, Store.User u) {
        Store.College c = s.college(u.college);
        List<String> orgs = new ArrayList<>();
        for (Store.Membership m : s.memberships) {
            if (m.user == u.pk) orgs.add(s.organization(m.organization).organizationName);
        }
        return o("url", url(r, "users", u.pk), "email", u.email, "name", u.name, "city", u.city,
                "course", u.course, "dateOfBirth", u.dateOfBirth, "contactNum", u.contactNum,
                "userType", u.userType, "collegeBatch", u.collegeBatch, "profileImage", media(r, u.profileImage),
                "authUser", url(r, "authUsers", u.authPk), "collegeName", c == null ? null : c.collegeName,
                "college", c == null ? null : url(r, "colleges", c.id), "organizations", orgs);
    }

    JsonObject image(Req r, Store.Image i) {
        Store.User poster = i.user == null ? null : s.user(i.user);
        Integer mine = r.user == null ? null : i.ratings.get(r.user.pk);
        double avg = i.ratings.values().stream().mapToInt(Integer::intValue).average().orElse(0);
        return o("url", url(r, "images", i.pk), "image", media(r, "images/" + i.pk + ".png"), "text",
                i.text == null ? "" : i.text, "album", url(r, "albums", i.album), "update", url(r, "updates", i.update),
                "avgRating", String.format(java.util.Locale.ROOT, "%.1f", avg), "numOfRatings", i.ratings.size(),
                "user", poster == null ? null : url(r, "users", poster.pk), "rated", mine != null,
                "currentRatingByUser", mine, "postedBy", poster == null ? "" : poster.name, "createdOn", i.createdOn);
    }

    List<JsonObject> images(Req r, Store.Update u) {
        List<JsonObject> list = new ArrayList<>();
        for (Store.Image i : s.images) if (i.update != null && i.update == u.pk) list.add(image(r, i));
        return list;
    }

    JsonObject update(Req r, Store.Update u) {
        Store.Album a = s.album(u.album);
        Store.User poster = s.user(u.user);
        Store.College c = s.college(a.college);
        Store.Organization org = s.organization(a.organization);
        boolean followed = r.user != null && (c != null ? r.user.followedColleges.contains(c.id)
                : org != null ? memberOf(r.user, org.pk) : r.user.follows.contains(poster.pk));
        return o("url", url(r, "updates", u.pk), "createdOn", u.createdOn, "approvalStatus", u.approvalStatus,
                "user", url(r, "users", poster.pk), "album", url(r, "albums", a.pk), "albumName", a.albumName,
                "images", images(r, u), "followed", followed, "userName", poster.name, "userPk", str(poster.pk),
                "collegeName", c == null ? null : c.collegeName, "organizationName", org == null ? null : org.organizationName,
                "profileImage", media(r, poster.profileImage), "collegePk", c == null ? null : str(c.id),
                "organizationPk", org == null ? null : str(org.pk));
    }

    JsonObject ad(Req r, Store.Ad a) {
        return o("url", url(r, "advertisements", a.pk), "createdOn", a.createdOn, "image",
                media(r, "advertisements/" + a.pk + ".png"), "text", a.text, "showTill", a.showTill,
                "sponsorLink", a.sponsorLink);
    }

    boolean memberOf(Store.User u, int org) {
        return Store.find(s.memberships, m -> m.user == u.pk && m.organization == org) != null;
    }

    JsonObject college(Req r, Store.College c) {
        return o("id", str(c.id), "collegeName", c.collegeName, "city", c.city, "address", c.address,
                "coverImage", media(r, c.coverImage), "sponsorImage", media(r, c.sponsorImage),
                "sponsorLink", c.sponsorLink, "views", str(c.views),
                "isFollowed", r.user != null && r.user.followedColleges.contains(c.id));
    }

    JsonObject organization(Req r, Store.Organization org) {
        return o("url", url(r, "organizations", org.pk), "organizationName", org.organizationName,
                "city", org.city, "coverImage", media(r, org.coverImage));
    }

    JsonObject album(Req r, Store.Album a) {
        Store.College c = s.college(a.college);
        Store.Organization org = s.organization(a.organization);
        Store.Image cover = Store.find(s.images, i -> i.album == a.pk && s.visible(i));
        return o("url", url(r, "albums", a.pk), "albumName", a.albumName, "albumDescription",
                a.albumDescription == null ? "" : a.albumDescription,
                "createdOn", a.createdOn,
                "coverPhoto", cover == null ? null : media(r, "images/" + cover.pk + ".png"),
                "imageCount", s.images.stream().filter(i -> i.album == a.pk && s.visible(i)).count(),
                "collegeName", c != null ? c.collegeName : org == null ? null : org.organizationName);
    }

    JsonObject messageUser(Req r, Store.User u) {
        return o("name", u.name, "url", url(r, "users", u.pk), "profileImage", media(r, u.profileImage),
                "userPk", str(u.pk));
    }

    JsonObject message(Req r, Store.Message m) {
        return o("url", url(r, "messages", m.pk), "fromUser", messageUser(r, s.user(m.from)),
                "toUser", messageUser(r, s.user(m.to)), "message", m.message, "sentOn", m.sentOn);
    }

    JsonObject product(Req r, Store.Product p) {
        List<String> pics = new ArrayList<>();
        for (int i = 1; i <= Math.max(1, p.imageCount); i++) pics.add(media(r, "products/" + p.pk + "-" + i + ".png"));
        return o("url", "https://app.coinshop.example/products/" + p.pk + "/",
                "name", p.name, "price", p.price, "bestPrice", p.bestPrice,
                "discount", p.discount, "coinsNeeded", p.coinsNeeded, "limit", p.limit, "stock", p.stock,
                "hasDiscount", p.hasDiscount, "discountIsFlat", p.discountIsFlat, "forMale", p.forMale,
                "forFemale", p.forFemale, "inStock", p.stock > 0, "isCoupon", p.isCoupon,
                "productDescription", p.productDescription.deepCopy(), "attributes", p.attributes.deepCopy(),
                "productImages", pics);
    }
}
