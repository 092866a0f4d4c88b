// Stand-in for the app's backend (shop.example:7050): the update library's version list and APK download.
package com.priroren.stubserver;

final class UpdateRoutes {

    private UpdateRoutes() {
    }

    static void register(StubServer s) {
    }
}
