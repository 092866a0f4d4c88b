// Stand-in for PersistentCookieJar (com.github.franmontiel:PersistentCookieJar), which no registry here serves: only the members the app calls.
package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;

import okhttp3.Cookie;

/**
 * The cookies in memory; its iterator supports remove.
 */
public interface CookieCache extends Iterable<Cookie> {

    /** Adds the cookies, each replacing a kept one with the same name, domain and path. */
    void addAll(Collection<Cookie> cookies);

    void clear();
}
