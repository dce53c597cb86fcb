/* Stand-in for Glide (not served on Maven Central): the entry point, Glide.with(context). */
package com.bumptech.glide;

import android.content.Context;

public class Glide {
    /**
     * The context is ignored here; Glide ties each load to that context's lifecycle.
     */
    public static RequestManager with(Context context) {
        return new RequestManager();
    }
}
