/*
 * Compares two chat lists for DiffUtil so the adapter animates only changed rows. A null list
 * counts as size zero. Two positions are the same row only when they hold the same object, and
 * that row is unchanged when the old object equals the new one.
 */
package tv.athena.live.publicscreen.ui.adapter;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

import tv.athena.live.api.chatroom.IChatInfo;

public class ChatMessageDiffCallback extends DiffUtil.Callback {
    private List<IChatInfo> oldList;
    private List<IChatInfo> newList;

    public ChatMessageDiffCallback(List<IChatInfo> oldList, List<IChatInfo> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList != null ? oldList.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return newList != null ? newList.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Identity, not equals: the placeholder the adapter appends to both lists is one object,
        // so it matches itself.
        return oldList.get(oldItemPosition) == newList.get(newItemPosition);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        IChatInfo oldChatInfo = oldList.get(oldItemPosition);
        IChatInfo newChatInfo = newList.get(newItemPosition);
        return oldChatInfo != null && oldChatInfo.equals(newChatInfo);
    }
}
