/*
 * Function object that reports whether the adapter's items list holds no elements.
 */
package com.bi.basesdk.recyclerviewadapter

private class IsEmptyAction<S>(
    private val adapter: SafeListAdapter<*, S>
) :
    () -> Boolean {
    override fun invoke() =
        adapter.items.isEmpty()
}
