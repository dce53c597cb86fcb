/* Stand-in for the Android Support Library's PagerSnapHelper (not served on Maven Central): when a drag
 * of the attached RecyclerView ends, it moves on by one item in the drag's direction, so one item
 * rests at the start. */
package android.support.v7.widget;

public class PagerSnapHelper {

    public void attachToRecyclerView(RecyclerView recyclerView) {
        // Null is ignored here; the library detaches from the previous list.
        if (recyclerView != null) {
            recyclerView.snapHelper = this;
        }
    }

    /** The velocities are positive towards later items; this stand-in passes the drag distance. */
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return RecyclerView.NO_POSITION;
        }
        int first = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        int velocity = layoutManager.canScrollHorizontally() ? velocityX : velocityY;
        return first != RecyclerView.NO_POSITION && velocity > 0 ? first + 1 : first;
    }
}
