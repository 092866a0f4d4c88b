// Stand-in for the app's backend (shop.example:7050): one backend endpoint of the stand-in server.
package com.priroren.stubserver;

/**
 * One backend endpoint. What it returns becomes the "data" of the answer (through Gson); a
 * {@link Refusal} becomes a refused answer.
 */
public interface Route {
    Object handle(Call call) throws Refusal;
}
