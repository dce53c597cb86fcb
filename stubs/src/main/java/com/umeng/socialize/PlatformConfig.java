/* Stand-in for Umeng share's PlatformConfig (not served on Maven Central). The share/sign-in
 * service is not rebuilt here: the app keys are accepted and unused. */
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
