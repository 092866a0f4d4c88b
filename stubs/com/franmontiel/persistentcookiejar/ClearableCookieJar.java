// Stand-in for PersistentCookieJar (com.github.franmontiel:PersistentCookieJar), which no registry here serves: only the members the app calls.
package com.franmontiel.persistentcookiejar;

import okhttp3.CookieJar;

public interface ClearableCookieJar extends CookieJar {

    /** Drops the session cookies (those without an expiry), keeping the persisted ones. */
    void clearSession();

    /** Drops every cookie. */
    void clear();
}
