/* Stand-in for SwipeRecyclerView (not served on Maven Central): told when a row's menu item is tapped. */
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuItemClickListener {
    void onItemClick(SwipeMenuBridge menuBridge);
}
