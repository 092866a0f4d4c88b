// Stand-in for the app's backend (shop.example:7050): the account settings, third-party login, real-name and bank cards.
package com.priroren.stubserver;

final class MineRoutes {

    private MineRoutes() {
    }

    static void register(StubServer s) {
    }
}
