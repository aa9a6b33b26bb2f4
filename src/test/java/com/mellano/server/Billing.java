// The one way to pay an order at the backend stand-in, which lies among the tests alone: its payment
// page always answers unpaid. Sits in the stand-in's package because Store is package-private.
package com.mellano.server;

public final class Billing {

    private Billing() {
    }

    /** Marks the order paid and takes its coins and stock; false when it does not exist, is paid
     * already, or the balance or stock no longer cover it. */
    public static boolean pay(StubServer server, int orderId) {
        Store s = server.store;
        synchronized (s) {
            Store.Order o = s.order(orderId);
            if (o == null || "paid".equals(o.status)) return false;
            Store.Product p = s.product(o.product);
            int coins = p.coinsNeeded * o.quantity;
            if (p.stock < o.quantity || s.balance(o.user) < coins) return false;
            p.stock -= o.quantity;
            o.status = "paid";
            s.addTransaction(o.user, coins, true, "Redeemed: " + p.name + " x" + o.quantity, "order");
            return true;
        }
    }
}
