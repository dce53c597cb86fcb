/* Stand-in for Umeng share's SHARE_MEDIA (not served on Maven Central). The share/sign-in
 * service is not rebuilt here; these are the platforms the app names. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, QQ, SINA
}
