// Stand-in for the app's backend server: the coin shop and the billing page,
// which always answers unpaid; only test code (the tests' Billing) pays an order.
package com.mellano.server;

import static com.mellano.server.Views.o;
import static com.mellano.server.Views.url;

import com.google.gson.JsonObject;

final class Shop {
    private final Store s;
    private final Views v;

    Shop(StubServer server, Store s, Views v) {
        this.s = s;
        this.v = v;
        server.route("GET", "/products", false, (r, m) -> Res.json(Views.page(r,
                Api.map(s.products, p -> true, p -> v.product(r, p)), 4, "results")));
        server.route("GET", "/products/(\\d+)", false, (r, m) -> {
            Store.Product p = s.product(Api.num(m));
            return p == null ? Res.error(404, "Not found.") : Res.json(v.product(r, p));
        });
        server.route("POST", "/shippingCharges/(\\d+)", false, (r, m) -> shipping(r, Api.num(m)));
        server.route("POST", "/orders", false, (r, m) -> order(r));
        server.route("GET", "/orders/(\\d+)", false, (r, m) -> {
            Store.Order o = s.order(Api.num(m));
            return o == null || o.user != r.user.pk ? Res.error(404, "Not found.") : Res.json(order(r, o));
        });
        server.route("GET", "/payment/(\\d+)", true, (r, m) -> payment(Api.num(m)));
    }

    private Res shipping(Req r, int pk) {
        Store.Product p = s.product(pk);
        if (p == null) return Res.error(404, "Not found.");
        String pin = r.param("pinCode");
        if (pin == null || !pin.matches("[1-9][0-9]{5}")) return Res.json(o("success", false, "reason", "Invalid PIN code"));
        return Res.json(o("success", true, "shippingCharge", p.isCoupon ? 0 : p.shippingCharge));
    }

    private static Res failed(String reason) {
        return Res.json(o("failed", reason));
    }

    private Res order(Req r) {
        JsonObject b = r.json();
        Store.Product p;
        int quantity;
        try {
            p = s.product(Integer.parseInt(Api.stringOrNull(b, "products").split("/")[4]));
            quantity = Integer.parseInt(Api.stringOrNull(b, "quantity").trim());
        } catch (RuntimeException e) {
            return failed("Invalid product or quantity");
        }
        String user = Api.stringOrNull(b, "user");
        if (user != null && !user.endsWith("/users/" + r.user.pk + "/")) return failed("Wrong user");
        if (p == null) return failed("Product not found");
        if (quantity < 1 || quantity > p.limit) return failed("You can order 1 to " + p.limit + " of this product");
        if (p.stock < quantity) return failed("Out of stock");
        if (s.balance(r.user.pk) < p.coinsNeeded * quantity) return failed("Not enough CD coins");
        String address = Api.stringOrNull(b, "address");
        if (!p.isCoupon && (address == null || address.isBlank())) return failed("A shipping address is required");
        Store.Order o = new Store.Order();
        o.pk = Store.nextPk(s.orders, x -> x.pk);
        o.user = r.user.pk;
        o.product = p.pk;
        o.quantity = quantity;
        o.extraAttribs = Api.stringOrNull(b, "extraAttribs");
        o.address = address;
        o.pinCode = Api.stringOrNull(b, "pinCode");
        o.city = Api.stringOrNull(b, "city");
        o.state = Api.stringOrNull(b, "state");
        o.status = "pending";
        o.createdOn = Store.now();
        s.orders.add(o);
        return Res.json(order(r, o));
    }

    private JsonObject order(Req r, Store.Order o) {
        return o("url", url(r, "orders", o.pk), "products", url(r, "products", o.product), "quantity", o.quantity,
                "user", url(r, "users", o.user), "status", o.status, "createdOn", o.createdOn);
    }

    /** The billing stand-in: an order not already paid (by a test) is cancelled here. */
    private Res payment(int pk) {
        Store.Order o = s.order(pk);
        if (o == null) return Res.html("Order not found", "There is no order " + pk + ".");
        if ("paid".equals(o.status)) return Res.html("Payment successful", "Order " + pk + " is paid.");
        o.status = "cancelled";
        return Res.html("Payment cancelled", "Order " + pk + " was not paid.");
    }
}
