// Stand-in for the Umeng share and sign-in SDK (com.umeng.socialize), which no registry here serves: only the members the app calls.
package com.umeng.socialize.media;

/**
 * What a share carries: a title, a description and a thumbnail.
 */
public abstract class BaseMediaObject {

    protected String mTitle;
    protected String mDescription;
    protected UMImage mThumb;

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setThumb(UMImage thumb) {
        mThumb = thumb;
    }
}
