// Stand-in for the app's backend (shop.example:7050): the trading market and orders.
package com.priroren.stubserver;

final class TradeRoutes {

    private TradeRoutes() {
    }

    static void register(StubServer s) {
    }
}
