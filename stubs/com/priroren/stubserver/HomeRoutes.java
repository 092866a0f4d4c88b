// Stand-in for the app's backend (shop.example:7050): the home tab, hive shop and mall.
package com.priroren.stubserver;

final class HomeRoutes {

    private HomeRoutes() {
    }

    static void register(StubServer s) {
    }
}
