// Stand-in for the app's backend server: the account, feed, album, follow, search, message and
// coin calls. Shop calls are in Shop.
package com.mellano.server;

import static com.mellano.server.Views.o;
import static com.mellano.server.Views.page;
import static com.mellano.server.Views.str;
import static com.mellano.server.Views.url;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

final class Api {
    static final int FEED_PAGE = 4;
    static final int LIST_PAGE = 10;
    static final int IMAGE_PAGE = 6;

    private final Store s;
    private final Views v;

    Api(StubServer server, Store s) {
        this.s = s;
        this.v = new Views(s);
        // login and devices
        server.route("GET", "/api/login/facebook", true, (r, m) -> login(r, "facebook", "access_token"));
        server.route("GET", "/api/login/google-oauth2", true, (r, m) -> login(r, "google-oauth2", "code"));
        server.route("POST", "/device/gcm", false, (r, m) -> addDevice(r));
        server.route("PATCH", "/device/gcm/(\\d+)", false, (r, m) -> patchDevice(r, num(m)));
        // profile
        server.route("GET", "/userDetails", false, (r, m) -> userDetails(r, r.user));
        server.route("GET", "/userDetails/(\\d+)", false, (r, m) -> userDetails(r, s.user(num(m))));
        server.route("POST", "/updateUser/(\\d+)", false, (r, m) -> firstDetails(r, num(m)));
        server.route("POST", "/updateUser", false, (r, m) -> editProfile(r));
        server.route("GET", "/getDate", true, (r, m) -> Res.json(o("date", LocalDate.now().toString())));
        server.route("GET", "/colleges", true, (r, m) -> colleges(r));
        // feeds, albums, images
        server.route("GET", "/getUpdates", false, (r, m) -> feed(r, u -> r.user.follows.contains(u.user)));
        server.route("GET", "/getUpdates/(\\d+)", false, (r, m) -> feed(r, u -> u.user == num(m)));
        server.route("GET", "/getCollegeUpdates", false, (r, m) -> feed(r, u -> s.album(u.album).college != null));
        server.route("GET", "/getOrganizationUpdates", false,
                (r, m) -> feed(r, u -> s.album(u.album).organization != null));
        server.route("GET", "/pendingUpdates", false, (r, m) -> pending(r));
        server.route("GET", "/approveUpdate/(\\d+)", false, (r, m) -> approve(r, num(m)));
        server.route("GET", "/getImages/(\\d+)", false, (r, m) -> albumImages(r, num(m)));
        server.route("GET", "/rateImage/(\\d+)/(\\d+)", false, (r, m) -> rate(r, num(m), Integer.parseInt(m.group(2))));
        server.route("PATCH", "/images/(\\d+)", false, (r, m) -> caption(r, num(m)));
        server.route("GET", "/updateDetails/(\\d+)", false, (r, m) -> updateDetails(r, num(m)));
        server.route("GET", "/media/([\\w-]+/[\\w.-]+)", true, (r, m) -> Media.serve(s, m.group(1)));
        // follow and membership
        server.route("GET", "/followUser/(\\d+)", false, (r, m) -> followUser(r, num(m)));
        server.route("GET", "/followCollege/(\\d+)", false, (r, m) -> followCollege(r, num(m)));
        server.route("GET", "/joinOrganization/(\\d+)", false, (r, m) -> join(r, num(m)));
        server.route("GET", "/myFollowedColleges", false, (r, m) -> myColleges(r));
        server.route("GET", "/myFollowedUsers", false, (r, m) -> myUsers(r));
        server.route("GET", "/myMemberships", false, (r, m) -> myMemberships(r));
        server.route("GET", "/collegeDetails/(\\d+)", false, (r, m) -> collegeDetails(r, num(m)));
        // search, messages, categories, browse by state
        server.route("GET", "/searchUser(?:/(.*))?", false, (r, m) -> searchUsers(r, text(m)));
        server.route("GET", "/searchCollege(?:/(.*))?", false, (r, m) -> results(r, s.colleges,
                c -> contains(c.collegeName, text(m)), c -> v.college(r, c)));
        server.route("GET", "/searchOrganization(?:/(.*))?", false, (r, m) -> results(r, s.organizations,
                o -> contains(o.organizationName, text(m)), o -> v.organization(r, o)));
        server.route("GET", "/searchMessage(?:/(.*))?", false, (r, m) -> results(r, myMessages(r),
                x -> contains(x.message, text(m)), x -> v.message(r, x)));
        server.route("GET", "/myMessages", false, (r, m) -> inbox(r));
        server.route("GET", "/categories", false, (r, m) -> categories(r));
        server.route("GET", "/socialOrganizations", false, (r, m) -> Res.json(page(r, map(s.organizations,
                o -> inState(o.state, r) && PlacesApi.inCategory(o, r), o -> v.organization(r, o)), LIST_PAGE, "results")));
        // coins, referrals, role requests
        server.route("GET", "/rmpintro", false, (r, m) -> coins(r));
        server.route("GET", "/userReferrals/user", false, (r, m) -> history(r));
        server.route("GET", "/transactions/(\\d+)", false, (r, m) -> transaction(r, num(m)));
        server.route("GET", "/requestModeratorCollege/(\\d+)", false, (r, m) -> moderatorRequest(r, "college", num(m)));
        server.route("GET", "/requestModeratorOrganization/(\\d+)", false,
                (r, m) -> moderatorRequest(r, "organization", num(m)));
        server.route("GET", "/requestSponsorCollege/(\\d+)", false, (r, m) -> sponsorRequest(r, num(m)));
        new Shop(server, s, v);
        new PlacesApi(server, s, v);
        new AlbumsApi(server, s, v);
    }

    static int num(java.util.regex.Matcher m) {
        return Integer.parseInt(m.group(1));
    }

    static String text(java.util.regex.Matcher m) {
        return m.group(1) == null ? "" : Req.decode(m.group(1)).trim();
    }

    static boolean contains(String value, String query) {
        return value != null && value.toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT));
    }

    static <T> List<JsonElement> map(List<T> list, Predicate<T> keep, java.util.function.Function<T, JsonElement> f) {
        List<JsonElement> out = new ArrayList<>();
        for (T t : list) if (keep.test(t)) out.add(f.apply(t));
        return out;
    }

    static <T> Res results(Req r, List<T> list, Predicate<T> keep, java.util.function.Function<T, JsonElement> f) {
        return Res.json(o("results", map(list, keep, f)));
    }

    static Res status(String text) {
        return Res.json(o("status", text));
    }

    /** The "city" parameter of the browse screens carries a state name; absent = every state. */
    static boolean inState(String state, Req r) {
        String want = r.param("city");
        return want == null || want.isBlank() || want.trim().equalsIgnoreCase(state);
    }

    // ---- login and devices ----

    private Res login(Req r, String provider, String credential) {
        String cred = r.param(credential);
        String email = r.param("email");
        int i = r.rawQuery.indexOf("&imageUrl=");
        String imageUrl = i < 0 ? null : Req.decodeQuery(r.rawQuery.substring(i + 10));
        if (cred == null || cred.isBlank()) return Res.error(400, credential + " is required.");
        if (email == null || email.isBlank() || email.equals("null")) {
            return Res.error(400, "The sign-in provider gave no e-mail address.");
        }
        Store.User u = s.signIn(provider, email.trim(), imageUrl);
        if (u == null) return Res.json(o("error", "Email Id Already Exists"));
        Store.Device d = s.latestDevice(u);
        return Res.json(o("token", u.token, "detailsFilled", u.detailsFilled, "authUserPk", str(u.authPk),
                "userPk", str(u.pk), "gcmDevice", d == null ? null : deviceUrl(r, d),
                "userDetails", v.userDetails(r, u)));
    }

    private static String deviceUrl(Req r, Store.Device d) {
        return r.base() + "/device/gcm/" + d.pk;
    }

    private static JsonObject device(Req r, Store.Device d) {
        return o("url", deviceUrl(r, d), "id", d.pk, "registration_id", d.registrationId, "active", d.active,
                "cloud_message_type", d.type);
    }

    private Res addDevice(Req r) {
        JsonObject b = r.json();
        Store.Device d = new Store.Device();
        d.pk = Store.nextPk(s.devices, x -> x.pk);
        d.user = r.user.pk;
        d.registrationId = stringOrNull(b, "registration_id");
        d.type = b.has("cloud_message_type") ? b.get("cloud_message_type").getAsString() : "FCM";
        d.active = !b.has("active") || b.get("active").getAsString().equals("true");
        s.devices.add(d);
        return Res.json(device(r, d));
    }

    private Res patchDevice(Req r, int pk) {
        Store.Device d = Store.find(s.devices, x -> x.pk == pk && x.user == r.user.pk);
        if (d == null) return Res.error(404, "Not found.");
        JsonObject b = r.json();
        if (b.has("registration_id")) d.registrationId = stringOrNull(b, "registration_id");
        if (b.has("active")) d.active = b.get("active").getAsString().equals("true");
        return Res.json(device(r, d));
    }

    static String stringOrNull(JsonObject b, String key) {
        return !b.has(key) || b.get(key).isJsonNull() ? null : b.get(key).getAsString();
    }

    // ---- profile ----

    private Res userDetails(Req r, Store.User u) {
        if (u == null) return Res.error(404, "Not found.");
        Store.College mc = s.college(u.moderatorCollege);
        Store.Organization mo = s.organization(u.moderatorOrganization);
        long unread = s.messages.stream().filter(x -> x.to == u.pk && !x.read).count();
        return Res.json(o("followed", r.user.follows.contains(u.pk), "detailsFilled", u.detailsFilled,
                "unreadMessages", u == r.user ? unread : 0,
                "moderatorCollegeName", mc == null ? null : mc.collegeName, "moderatorCollegePk", mc == null ? null : str(mc.id),
                "moderatorOrganizationName", mo == null ? null : mo.organizationName,
                "moderatorOrganizationPk", mo == null ? null : str(mo.pk), "userDetails", v.userDetails(r, u)));
    }

    /** The answer of both /updateUser/ forms: the user's details plus the top-level keys each caller reads. */
    private Res profileAnswer(Req r) {
        JsonObject d = v.userDetails(r, r.user);
        d.addProperty("detailsFilled", r.user.detailsFilled);
        return Res.json(d);
    }

    private Res firstDetails(Req r, int pk) {
        if (pk != r.user.pk) return Res.error(403, "You can only fill in your own details.");
        JsonObject b = r.json();
        String name = stringOrNull(b, "name");
        if (name == null || name.isBlank()) return Res.error(400, "name is required.");
        r.user.name = name.trim();
        r.user.dateOfBirth = stringOrNull(b, "dateOfBirth");
        r.user.userType = stringOrNull(b, "userType");
        String batch = stringOrNull(b, "collegeBatch");
        r.user.collegeBatch = batch == null || batch.isEmpty() ? null : batch;
        Integer college = collegeId(stringOrNull(b, "college"));
        if (college != null) r.user.college = college;
        r.user.detailsFilled = true;
        s.refer(r.user, stringOrNull(b, "refCode"));
        return profileAnswer(r);
    }

    /** A college given as an id ("17") or a URL (".../colleges/17/"); unknown or empty = null. */
    private Integer collegeId(String value) {
        if (value == null || value.isBlank()) return null;
        String[] parts = value.split("/");
        try {
            int id = Integer.parseInt(value.contains("/") ? parts[4] : value.trim());
            return s.college(id) == null ? null : id;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private Res editProfile(Req r) {
        JsonObject b = r.json();
        Integer college = collegeId(stringOrNull(b, "college"));
        if (college != null) r.user.college = college;
        String course = stringOrNull(b, "course");
        if (course != null) r.user.course = course;
        String batch = stringOrNull(b, "collegeBatch");
        if (batch != null) r.user.collegeBatch = batch.isEmpty() || batch.equals("College Batch") ? null : batch;
        String type = stringOrNull(b, "userType");
        if (type != null && !type.isEmpty()) r.user.userType = type;
        String photo = stringOrNull(b, "profileImageUrl");
        if (photo != null && !photo.isBlank()) {
            String name = "uploads/" + r.user.pk + "-" + (s.uploads.size() + 1) + ".jpg";
            s.uploads.put(name, Base64.getMimeDecoder().decode(photo));
            r.user.profileImage = name;
        }
        return profileAnswer(r);
    }

    private Res colleges(Req r) {
        if (r.param("city") != null && r.user == null) return Res.error(401, "Invalid token.");
        return Res.json(page(r, map(s.colleges, c -> inState(c.state, r), c -> v.college(r, c)), LIST_PAGE, "results"));
    }

    // ---- feeds ----

    /** Approved updates chosen by the filter, and running ads, newest first. */
    private Res feed(Req r, Predicate<Store.Update> keep) {
        record Item(LocalDateTime at, JsonElement json) { }
        List<Item> items = new ArrayList<>();
        for (Store.Update u : s.updates) {
            if ("approved".equals(u.approvalStatus) && keep.test(u) && !v.images(r, u).isEmpty()) {
                items.add(new Item(LocalDateTime.parse(u.createdOn, Store.STAMP), v.update(r, u)));
            }
        }
        if (!items.isEmpty()) {
            for (Store.Ad a : s.ads) {
                if (running(a)) {
                    items.add(new Item(LocalDateTime.parse(a.createdOn, Store.STAMP), v.ad(r, a)));
                }
            }
        }
        items.sort(Comparator.comparing(Item::at).reversed());
        return Res.json(page(r, items.stream().map(Item::json).toList(), FEED_PAGE, "results"));
    }

    private static boolean running(Store.Ad a) {
        return !LocalDate.parse(a.showTill).isBefore(LocalDate.now());
    }

    private boolean moderates(Store.User u, Store.Update up) {
        Store.Album a = s.album(up.album);
        return (a.college != null && a.college.equals(u.moderatorCollege))
                || (a.organization != null && a.organization.equals(u.moderatorOrganization));
    }

    /** Pending updates of the pages that the user moderates, then the running ads, as in the feeds. */
    private Res pending(Req r) {
        List<JsonElement> list = map(s.updates, u -> "pending".equals(u.approvalStatus) && moderates(r.user, u), u -> v.update(r, u));
        if (!list.isEmpty()) list.addAll(map(s.ads, Api::running, a -> v.ad(r, a)));
        return Res.json(o("next", null, "results", list));
    }

    private Res approve(Req r, int pk) {
        Store.Update u = s.update(pk);
        if (u == null) return status("Update not found");
        if (!moderates(r.user, u)) return status("You are not a moderator of this page");
        String approve = r.param("approve");
        if (!"1".equals(approve) && !"0".equals(approve)) return status("approve must be 1 or 0");
        s.setApproval(u, approve.equals("1"));
        return status("Success: update " + u.approvalStatus);
    }

    // ---- albums and images ----

    private Res albumImages(Req r, int pk) {
        Store.Album a = s.album(pk);
        if (a == null) return Res.error(404, "Not found.");
        List<JsonElement> list = map(s.images, i -> i.album == pk && s.visible(i), i -> v.image(r, i));
        JsonObject p = page(r, list, IMAGE_PAGE, "images");
        Store.College c = s.college(a.college);
        Store.Organization org = s.organization(a.organization);
        p.addProperty("albumName", a.albumName);
        p.add("collegeName", Views.el(c == null ? null : c.collegeName));
        p.add("organizationName", Views.el(org == null ? null : org.organizationName));
        p.addProperty("imageCount", list.size());
        return Res.json(p);
    }

    private Res rate(Req r, int pk, int rating) {
        Store.Image i = s.image(pk);
        if (i == null) return Res.error(404, "Not found.");
        if (rating < 1 || rating > 5) return Res.error(400, "rating must be 1 to 5.");
        i.ratings.put(r.user.pk, rating);
        JsonObject img = v.image(r, i);
        return Res.json(o("currentRatingByUser", rating, "newAvgRating", img.get("avgRating"),
                "numOfRatings", i.ratings.size()));
    }

    private Res caption(Req r, int pk) {
        Store.Image i = s.image(pk);
        if (i == null) return Res.error(404, "Not found.");
        if (i.user == null || i.user != r.user.pk) return Res.error(403, "Only the uploader can change the caption.");
        String text = stringOrNull(r.json(), "text");
        if (text != null) i.text = text.trim();
        return Res.json(v.image(r, i));
    }

    private Res updateDetails(Req r, int pk) {
        Store.Update u = s.update(pk);
        if (u == null) return Res.error(404, "Not found.");
        return Res.json(o("update", v.update(r, u)));
    }

    // ---- follow and membership ----

    private static Boolean follow(Req r) {
        String f = r.param("follow");
        return "1".equals(f) ? Boolean.TRUE : "0".equals(f) ? Boolean.FALSE : null;
    }

    private Res followUser(Req r, int pk) {
        Boolean f = follow(r);
        if (f == null) return status("follow must be 1 or 0");
        if (s.user(pk) == null) return status("User not found");
        if (pk == r.user.pk) return status("You cannot follow yourself");
        if (f) r.user.follows.add(pk); else r.user.follows.remove(pk);
        return status("Success");
    }

    private Res followCollege(Req r, int id) {
        Boolean f = follow(r);
        if (f == null) return status("follow must be 1 or 0");
        if (s.college(id) == null) return status("College not found");
        if (f) r.user.followedColleges.add(id); else r.user.followedColleges.remove(id);
        return status("Success");
    }

    private Res join(Req r, int pk) {
        Boolean f = follow(r);
        if (f == null) return status("follow must be 1 or 0");
        if (s.organization(pk) == null) return status("Organization not found");
        boolean member = v.memberOf(r.user, pk);
        if (f && !member) {
            Store.Membership m = new Store.Membership();
            m.pk = Store.nextPk(s.memberships, x -> x.pk);
            m.user = r.user.pk;
            m.organization = pk;
            m.joinedOn = Store.now();
            s.memberships.add(m);
        } else if (!f) {
            s.memberships.removeIf(m -> m.user == r.user.pk && m.organization == pk);
        }
        return status("Success");
    }

    private Res myColleges(Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (int id : r.user.followedColleges) list.add(o("college", v.college(r, s.college(id))));
        return Res.json(o("myFollowedColleges", list));
    }

    private Res myUsers(Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (int pk : r.user.follows) {
            Store.User u = s.user(pk);
            list.add(o("following", o("url", url(r, "users", u.pk), "profileImage", Views.media(r, u.profileImage),
                    "name", u.name)));
        }
        return Res.json(o("myFollowedUsers", list));
    }

    private Res myMemberships(Req r) {
        return Res.json(o("myMemberships", map(s.memberships, m -> m.user == r.user.pk,
                m -> o("url", url(r, "memberships", m.pk), "joinedOn", m.joinedOn, "user", url(r, "users", m.user),
                        "organization", v.organization(r, s.organization(m.organization))))));
    }

    private Res collegeDetails(Req r, int id) {
        Store.College c = s.college(id);
        if (c == null) return Res.error(404, "Not found.");
        c.views++;
        JsonObject o = v.college(r, c);
        o.add("albums", Views.el(map(s.albums, a -> a.college != null && a.college == id, a -> v.album(r, a))));
        o.add("moderators", Views.el(map(s.users, u -> u.moderatorCollege != null && u.moderatorCollege == id,
                u -> o("name", u.name, "profileImage", Views.media(r, u.profileImage), "userPk", str(u.pk)))));
        return Res.json(o("college", o));
    }

    // ---- search, messages, categories ----

    private Res searchUsers(Req r, String q) {
        return results(r, s.users, u -> u.detailsFilled && contains(u.name, q), u -> {
            Store.College c = s.college(u.college);
            return o("name", u.name, "url", url(r, "users", u.pk), "dateOfBirth", u.dateOfBirth,
                    "profileImage", Views.media(r, u.profileImage), "userType", u.userType,
                    "collegeBatch", u.collegeBatch, "authUser", url(r, "authUsers", u.authPk),
                    "college", o("collegeName", c == null ? null : c.collegeName));
        });
    }

    /** The viewer's messages, newest first. */
    private List<Store.Message> myMessages(Req r) {
        List<Store.Message> list = new ArrayList<>();
        for (Store.Message m : s.messages) if (m.from == r.user.pk || m.to == r.user.pk) list.add(m);
        list.sort(Comparator.comparing((Store.Message m) -> LocalDateTime.parse(m.sentOn, Store.STAMP))
                .thenComparingInt(m -> m.pk).reversed());
        return list;
    }

    /** One row per conversation: its latest message. */
    private Res inbox(Req r) {
        List<JsonElement> rows = new ArrayList<>();
        java.util.Set<Integer> seen = new java.util.HashSet<>();
        for (Store.Message m : myMessages(r)) {
            if (seen.add(m.from == r.user.pk ? m.to : m.from)) rows.add(v.message(r, m));
        }
        return Res.json(page(r, rows, LIST_PAGE, "results"));
    }

    private Res categories(Req r) {
        String parent = r.param("parentCategory");
        return Res.json(o("next", null, "results", map(s.categories,
                c -> parent == null || parent.isBlank() || parent.trim().equalsIgnoreCase(c.parentCategory),
                c -> o("url", url(r, "categories", c.pk), "categoryName", c.categoryName,
                        "categoryDescription", c.categoryDescription, "coverImage", Views.media(r, c.coverImage),
                        "parentCategory", c.parentCategory))));
    }

    // ---- coins, referrals, role requests ----

    private Res coins(Req r) {
        int pk = r.user.pk;
        return Res.json(o("Coins earned by referring", s.earned(pk, "referral"),
                "Coins earned by uploading", s.earned(pk, "upload"), "avg", s.sevenDayAverage(pk),
                "redeemed", s.redeemed(pk), "invCode", r.user.invCode,
                "referred", s.users.stream().filter(u -> Integer.valueOf(pk).equals(u.referrer)).count(),
                "uploads", s.images.stream().filter(i -> Integer.valueOf(pk).equals(i.user)).count(),
                "balance", s.balance(pk), "referrerBonus", s.settings.referrerBonus));
    }

    private Res history(Req r) {
        List<String> links = new ArrayList<>();
        for (Store.Transaction t : s.transactions) if (t.user == r.user.pk) links.add(0, url(r, "transactions", t.pk));
        return Res.json(o("history", links));
    }

    private Res transaction(Req r, int pk) {
        Store.Transaction t = Store.find(s.transactions, x -> x.pk == pk && x.user == r.user.pk);
        if (t == null) return Res.error(404, "Not found.");
        return Res.json(o("date", t.date, "expense", t.expense, "details", t.details, "amount", t.amount));
    }

    private Res moderatorRequest(Req r, String kind, int target) {
        if (kind.equals("college") ? s.college(target) == null : s.organization(target) == null) {
            return status("Page not found");
        }
        String phone = r.param("contactNum");
        if (phone == null || !phone.matches("[6-9][0-9]{9}")) return status("Invalid contact number");
        Integer current = kind.equals("college") ? r.user.moderatorCollege : r.user.moderatorOrganization;
        if (current != null && current == target) return status("You are already a moderator of this page");
        if (Store.find(s.requests, q -> q.user == r.user.pk && kind.equals(q.kind)
                && String.valueOf(target).equals(q.target)) != null) {
            return status("Your request is already pending");
        }
        addRequest(r, kind, String.valueOf(target), phone, null);
        return status("Success: request submitted");
    }

    private Res sponsorRequest(Req r, int userPk) {
        if (userPk != r.user.pk) return Res.error(403, "Not your account.");
        String phone = r.param("contactNum");
        if (phone == null || phone.isBlank()) return Res.error(400, "contactNum is required.");
        addRequest(r, "sponsor", str(r.user.college), phone, r.param("sponsorOrganizationName"));
        return status("Success");
    }

    private void addRequest(Req r, String kind, String target, String phone, String orgName) {
        Store.Request q = new Store.Request();
        q.user = r.user.pk;
        q.kind = kind;
        q.target = target;
        q.contactNum = phone;
        q.organizationName = orgName;
        s.requests.add(q);
    }
}
