// Stand-in for the Umeng share and sign-in SDK (com.umeng.socialize), which no registry here serves: only the members the app calls.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, WEIXIN, WEIXIN_CIRCLE, QZONE, SINA
}
