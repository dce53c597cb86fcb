/* Stand-in for Glide (not served on Maven Central): starts a load request. */
package com.bumptech.glide;

public class RequestManager {
    public RequestBuilder load(String url) {
        return new RequestBuilder(url);
    }
}
