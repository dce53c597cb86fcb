/* Stand-in for the Android Support Library's SimpleItemAnimator (not served on Maven Central): the
 * RecyclerView stand-in never animates its items, so there is nothing to switch. */
package android.support.v7.widget;

public class SimpleItemAnimator extends RecyclerView.ItemAnimator {

    /**
     * Ignored here; the library keeps the flag.
     */
    public void setSupportsChangeAnimations(boolean supportsChangeAnimations) {
    }
}
