package tv.athena.live.publicscreen.ui.listener;

import tv.athena.live.api.chatroom.IChatInfo;

/**
 * Set on the public screen's adapter for its rows (ItemClickListener): told the item of a tapped row.
 */
public interface OnItemClickListener {
    void onItemClick(IChatInfo info);
}
