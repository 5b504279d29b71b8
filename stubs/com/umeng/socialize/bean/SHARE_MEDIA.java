// Stand-in for Umeng Share SDK (com.umeng.umsdk:share-core, not served by any registry):
// the platforms the app signs in with.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ,
    SINA,
    WEIXIN
}
