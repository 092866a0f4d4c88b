// Stand-in for the Umeng share and sign-in SDK (com.umeng.socialize), which no registry here serves: only the members the app calls.
package com.umeng.socialize.media;

/**
 * A link to share.
 */
public class UMWeb extends BaseMediaObject {

    private final String url;

    public UMWeb(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "UMWeb{" + mTitle + ", " + url + "}";
    }
}
