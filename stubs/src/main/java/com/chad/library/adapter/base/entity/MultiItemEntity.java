/* Stand-in for BaseRecyclerViewAdapterHelper (not served on Maven Central): an item that says its view type. */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
