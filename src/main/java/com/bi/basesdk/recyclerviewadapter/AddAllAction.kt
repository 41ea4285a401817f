/*
 * Function object that appends a whole list to the adapter's items and returns addAll's result.
 */
package com.bi.basesdk.recyclerviewadapter

private class AddAllAction<S>(
    private val adapter: SafeListAdapter<*, S>,
    private val list: List<S>
) :
    () -> Boolean {
    override fun invoke() =
        adapter.items.addAll(list)
}
