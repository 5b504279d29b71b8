// Stand-in for Umeng Share SDK (com.umeng.umsdk:share-core, not served by any registry):
// an image attached to a share, by URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public String toUrl() {
        return url;
    }
}
