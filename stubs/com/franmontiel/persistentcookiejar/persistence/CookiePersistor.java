// Stand-in for PersistentCookieJar (com.github.franmontiel:PersistentCookieJar), which no registry here serves: only the members the app calls.
package com.franmontiel.persistentcookiejar.persistence;

import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

/**
 * Keeps cookies across restarts.
 */
public interface CookiePersistor {

    List<Cookie> loadAll();

    /** Saves the cookies, each replacing a kept one with the same name, domain and path. */
    void saveAll(Collection<Cookie> cookies);

    void removeAll(Collection<Cookie> cookies);

    void clear();
}
