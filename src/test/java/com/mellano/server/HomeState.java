// Test access to the backend stand-in's in-memory state (Store is package-private): what the
// home, onboarding and sign-out tests read back, and the few changes they need first.
package com.mellano.server;

public final class HomeState {

    private HomeState() {
    }

    private static Store.User user(StubServer server, String email) {
        return Store.find(server.store.users, u -> email.equalsIgnoreCase(u.email));
    }

    /** Gives the user the token that the app holds, as a restarted server (seeded again) must. */
    public static void token(StubServer server, String email, String token) {
        user(server, email).token = token;
    }

    public static Integer college(StubServer server, String email) {
        return user(server, email).college;
    }

    public static Integer referrer(StubServer server, String email) {
        return user(server, email).referrer;
    }

    public static boolean followsCollege(StubServer server, String email, int college) {
        return user(server, email).followedColleges.contains(college);
    }

    public static boolean memberOf(StubServer server, String email, int organization) {
        return new Views(server.store).memberOf(user(server, email), organization);
    }

    /** Whether the user's latest device still gets pushes; null when none is registered. */
    public static Boolean deviceActive(StubServer server, String email) {
        Store.Device d = server.store.latestDevice(user(server, email));
        return d == null ? null : d.active;
    }

    /** Adds photos to an update (the seed's updates have two each). */
    public static void addPhotos(StubServer server, int update, int count) {
        Store.Update u = server.store.update(update);
        for (int i = 0; i < count; i++) {
            Store.Image image = new Store.Image();
            image.pk = Store.nextPk(server.store.images, x -> x.pk);
            image.album = u.album;
            image.update = u.pk;
            image.user = u.user;
            image.text = "";
            image.createdOn = u.createdOn;
            server.store.images.add(image);
        }
    }

    /** Takes every update of a page kind ("college" or "organization") off the feeds. */
    public static void withdrawUpdates(StubServer server, String kind) {
        for (Store.Update u : server.store.updates) {
            Store.Album a = server.store.album(u.album);
            if ((kind.equals("college") ? a.college : a.organization) != null) u.approvalStatus = "pending";
        }
    }

    /** Runs the steps while the stand-in holds its answers back (each request waits for the store). */
    public static void holdingAnswers(StubServer server, Runnable steps) {
        synchronized (server.store) {
            steps.run();
        }
    }

    /** Gives the user conversations with that many new people, older than the seeded ones. */
    public static void addConversations(StubServer server, String email, int count) {
        Store.User me = user(server, email);
        for (int i = 0; i < count; i++) {
            Store.User u = new Store.User();
            u.pk = Store.nextPk(server.store.users, x -> x.pk);
            u.name = "Pen Friend " + i;
            server.store.users.add(u);
            Store.Message m = new Store.Message();
            m.pk = Store.nextPk(server.store.messages, x -> x.pk);
            m.from = u.pk;
            m.to = me.pk;
            m.message = "Hello from pen friend " + i;
            m.sentOn = "1 Jan 2020 10:00";
            server.store.messages.add(m);
        }
    }
}
