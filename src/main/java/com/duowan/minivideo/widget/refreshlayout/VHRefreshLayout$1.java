package com.duowan.minivideo.widget.refreshlayout;

/**
 * Calls aak() on layout, which must be set before run().
 */
class VHRefreshLayout$1 implements Runnable {
	VHRefreshLayout layout;
	@Override
	public void run() {
		layout.aak();
	}
}
