// Stand-in for the app's backend server: the in-memory data (seeded from seed.json) and the
// changes that the calls make to it.
package com.mellano.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.Reader;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

final class Store {
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("d MMM yyyy HH:mm", Locale.ENGLISH);
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("d MMM yyyy", Locale.ENGLISH);

    static final class Settings { int referrerBonus; int uploadReward; }

    static final class College {
        int id; String collegeName, city, state, address, coverImage, sponsorImage, sponsorLink; int views;
    }

    static final class Organization {
        int pk; String organizationName, city, state, coverImage, description; List<Integer> categories = new ArrayList<>();
    }

    static final class Category { int pk; String categoryName, categoryDescription, parentCategory, coverImage; }

    static final class User {
        int pk, authPk;
        String email, provider, token, name, dateOfBirth, city, course, contactNum, userType, collegeBatch,
                profileImage, invCode;
        Integer college, referrer, moderatorCollege, moderatorOrganization;
        boolean detailsFilled;
        Set<Integer> follows = new LinkedHashSet<>();
        Set<Integer> followedColleges = new LinkedHashSet<>();
    }

    static final class Membership { int pk, user, organization; String joinedOn; }

    static final class Album { int pk; Integer college, organization; String albumName, albumDescription, createdOn; }

    static final class Update { int pk, album, user; String createdOn, approvalStatus; }

    static final class Image {
        int pk, album; Integer update, user; String text, createdOn;
        Map<Integer, Integer> ratings = new HashMap<>();
    }

    static final class Ad { int pk; String createdOn, showTill, text, sponsorLink; }

    static final class Product {
        int pk, price, bestPrice, discount, coinsNeeded, limit, stock, shippingCharge, imageCount;
        String name;
        boolean hasDiscount, discountIsFlat, forMale, forFemale, isCoupon;
        JsonObject productDescription, attributes;
    }

    static final class Order {
        int pk, user, product, quantity; String extraAttribs, address, pinCode, city, state, status, createdOn;
    }

    static final class Message { int pk, from, to; String message, sentOn; boolean read; }

    static final class Transaction { int pk, user, amount; String date, details, kind; boolean expense; }

    static final class Device { int pk, user; String registrationId, type; boolean active; }

    static final class Request { int user; String kind, target, contactNum, organizationName; }

    Settings settings = new Settings();
    List<College> colleges = new ArrayList<>();
    List<Organization> organizations = new ArrayList<>();
    List<Category> categories = new ArrayList<>();
    List<User> users = new ArrayList<>();
    List<Membership> memberships = new ArrayList<>();
    List<Album> albums = new ArrayList<>();
    List<Update> updates = new ArrayList<>();
    List<Image> images = new ArrayList<>();
    List<Ad> ads = new ArrayList<>();
    List<Product> products = new ArrayList<>();
    List<Order> orders = new ArrayList<>();
    List<Message> messages = new ArrayList<>();
    List<Transaction> transactions = new ArrayList<>();
    List<Device> devices = new ArrayList<>();
    List<Request> requests = new ArrayList<>();
    /** Profile photos uploaded through /updateUser/, by media name. */
    transient Map<String, byte[]> uploads = new HashMap<>();

    static Store load(Reader seed) {
        Store s = new Gson().fromJson(seed, Store.class);
        s.uploads = new HashMap<>();
        return s;
    }

    static <T> T find(List<T> list, Predicate<T> p) {
        for (T t : list) if (p.test(t)) return t;
        return null;
    }

    static <T> int nextPk(List<T> list, ToIntFunction<T> pk) {
        return list.stream().mapToInt(pk).max().orElse(0) + 1;
    }

    static String now() {
        return LocalDateTime.now().format(STAMP);
    }

    User user(int pk) { return find(users, u -> u.pk == pk); }
    College college(Integer id) { return id == null ? null : find(colleges, c -> c.id == id); }
    Organization organization(Integer pk) { return pk == null ? null : find(organizations, o -> o.pk == pk); }
    Album album(int pk) { return find(albums, a -> a.pk == pk); }
    Update update(int pk) { return find(updates, u -> u.pk == pk); }
    Image image(int pk) { return find(images, i -> i.pk == pk); }
    Product product(int pk) { return find(products, p -> p.pk == pk); }
    Order order(int pk) { return find(orders, o -> o.pk == pk); }

    User userByToken(String token) {
        return token == null ? null : find(users, u -> token.equals(u.token));
    }

    /** Finds the user of this e-mail or creates one; null when the e-mail is bound to another provider. */
    User signIn(String provider, String email, String imageUrl) {
        User u = find(users, x -> email.equalsIgnoreCase(x.email));
        if (u == null) {
            u = new User();
            u.pk = nextPk(users, x -> x.pk);
            u.authPk = nextPk(users, x -> x.authPk);
            u.email = email;
            String local = email.contains("@") ? email.substring(0, email.indexOf('@')) : email;
            u.name = local.isEmpty() ? email : local;
            u.invCode = (local.replaceAll("[^A-Za-z]", "") + "XXX").substring(0, 3).toUpperCase(Locale.ROOT) + u.pk;
            users.add(u);
        } else if (u.provider != null && !u.provider.equals(provider)) {
            return null;
        }
        u.provider = provider;
        if (u.profileImage == null && imageUrl != null && imageUrl.startsWith("http")) u.profileImage = imageUrl;
        if (u.token == null) u.token = UUID.randomUUID().toString().replace("-", "");
        return u;
    }

    Device latestDevice(User u) {
        Device d = null;
        for (Device x : devices) if (x.user == u.pk) d = x;
        return d;
    }

    /** The referrer of a new user gets the referral bonus. */
    void refer(User u, String refCode) {
        if (refCode == null || refCode.isEmpty() || u.referrer != null) return;
        User r = find(users, x -> refCode.equalsIgnoreCase(x.invCode) && x.pk != u.pk);
        if (r == null) return;
        u.referrer = r.pk;
        addTransaction(r.pk, settings.referrerBonus, false, "Referral bonus", "referral");
    }

    Transaction addTransaction(int user, int amount, boolean expense, String details, String kind) {
        Transaction t = new Transaction();
        t.pk = nextPk(transactions, x -> x.pk);
        t.user = user;
        t.amount = amount;
        t.expense = expense;
        t.details = details;
        t.kind = kind;
        t.date = LocalDate.now().format(DAY);
        transactions.add(t);
        return t;
    }

    int earned(int user, String kind) {
        return transactions.stream().filter(t -> t.user == user && !t.expense && (kind == null || kind.equals(t.kind)))
                .mapToInt(t -> t.amount).sum();
    }

    int redeemed(int user) {
        return transactions.stream().filter(t -> t.user == user && t.expense).mapToInt(t -> t.amount).sum();
    }

    int balance(int user) {
        return earned(user, null) - redeemed(user);
    }

    /** Average coins earned per day over the last seven days. */
    int sevenDayAverage(int user) {
        LocalDate from = LocalDate.now().minusDays(7);
        return transactions.stream().filter(t -> t.user == user && !t.expense
                && LocalDate.parse(t.date, DAY).isAfter(from)).mapToInt(t -> t.amount).sum() / 7;
    }

    /** Approval of a pending update; an approved upload earns its poster coins per photo. */
    void setApproval(Update u, boolean approve) {
        boolean wasApproved = "approved".equals(u.approvalStatus);
        u.approvalStatus = approve ? "approved" : "disapproved";
        if (approve && !wasApproved) {
            long n = images.stream().filter(i -> i.update != null && i.update == u.pk).count();
            if (n > 0 && settings.uploadReward > 0) {
                addTransaction(u.user, (int) n * settings.uploadReward, false, "Upload reward", "upload");
            }
        }
    }

    boolean visible(Image i) {
        if (i.update == null) return true;
        Update u = update(i.update);
        return u != null && "approved".equals(u.approvalStatus);
    }
}
