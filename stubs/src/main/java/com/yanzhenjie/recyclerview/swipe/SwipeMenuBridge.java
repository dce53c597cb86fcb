/* Stand-in for SwipeRecyclerView (not served on Maven Central): what a menu tap reports. */
package com.yanzhenjie.recyclerview.swipe;

public class SwipeMenuBridge {
    private final int adapterPosition;
    private final int position;

    SwipeMenuBridge(int adapterPosition, int position) {
        this.adapterPosition = adapterPosition;
        this.position = position;
    }

    /** The menus here are always shown, so there is nothing to close. */
    public void closeMenu() {
    }

    /** The row's adapter position. */
    public int getAdapterPosition() {
        return adapterPosition;
    }

    /** The tapped item's index in its menu. */
    public int getPosition() {
        return position;
    }
}
