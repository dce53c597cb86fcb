package com.welverex.majiabao.utils;

import android.content.Context;

/**
 * Converts between dp and pixels with the context's display density.
 */
public class DpPxConversion {
    private static final DpPxConversion INSTANCE = new DpPxConversion();

    public static DpPxConversion getInstance() {
        return INSTANCE;
    }

    public int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 5 dp at density 2.75 is
        // 13.75, plus 0.5 gives 14.25, cast to 14.
        return (int) (dp * density + 0.5f);
    }
}
