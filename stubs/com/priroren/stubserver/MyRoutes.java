// Stand-in for the app's backend (shop.example:7050): the me tab, assets, addresses and help centre.
package com.priroren.stubserver;

final class MyRoutes {

    private MyRoutes() {
    }

    static void register(StubServer s) {
    }
}
