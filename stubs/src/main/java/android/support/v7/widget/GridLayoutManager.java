/* Stand-in for the Android Support Library's GridLayoutManager (not served on Maven Central): tells
 * the RecyclerView to lay its items out in rows of spanCount equal cells. */
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

    private final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        // Any count is kept here; the library throws IllegalArgumentException below 1.
        this.spanCount = spanCount;
    }

    public int getSpanCount() {
        return spanCount;
    }
}
