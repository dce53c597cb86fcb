/* Stand-in for Umeng share's UMShareConfig (not served on Maven Central). The share/sign-in
 * service is not rebuilt here: options are accepted and have no effect. */
package com.umeng.socialize;

public class UMShareConfig {
    public void isNeedAuthOnGetUserInfo(boolean need) {
    }
}
