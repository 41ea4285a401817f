// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.github.CymChad, not served at 2.x): an item
// that names its own view type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
