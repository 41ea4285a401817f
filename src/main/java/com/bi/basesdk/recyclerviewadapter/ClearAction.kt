/*
 * Function object that removes every element from the adapter's items list.
 */
package com.bi.basesdk.recyclerviewadapter

private class ClearAction<S>(
    private val adapter: SafeListAdapter<*, S>
) :
    () -> Unit {
    override fun invoke() =
        adapter.items.clear()
}
