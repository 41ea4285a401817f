package tv.athena.live.publicscreen.ui.listener;

/**
 * Set on the public screen's adapter for its rows (ItemClickListener).
 */
public interface OnItemClickListener {
}
