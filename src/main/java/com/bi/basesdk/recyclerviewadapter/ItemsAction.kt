/*
 * Function object that returns the adapter's items list when it is invoked.
 */
package com.bi.basesdk.recyclerviewadapter

private class ItemsAction<S>(
    private val adapter: SafeListAdapter<*, S>
) :
    () -> List<S> {
    override fun invoke() =
        adapter.items
}
