// Stand-in for the app's backend (shop.example:7050): a refused request of the stand-in server.
package com.priroren.stubserver;

/**
 * A request the backend refuses: answered with code "20000", sub_code "news.&lt;reason&gt;" and the
 * readable message as sub_message (and message), which the app shows.
 */
public class Refusal extends Exception {
    public final String reason;

    public Refusal(String reason, String message) {
        super(message);
        this.reason = reason;
    }
}
