package tv.athena.live.publicscreen.ui.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import tv.athena.live.api.chatroom.IChatInfo;
import tv.athena.live.component.business.chatroom.core.chatinfo.PlaceholderChatInfo;
import com.selnovel.live.publicscreen.holder.ChatInfoViewHolder;
import tv.athena.live.publicscreen.ui.listener.OnItemClickListener;
import tv.athena.live.publicscreen.ui.listener.OnItemLongClickListener;

/**
 * Subclasses create and bind holders. After any updateItems call, the list ends with the shared
 * placeholder item.
 */
public abstract class ChatMessageAdapter extends RecyclerView.Adapter<ChatInfoViewHolder> {
    /**
     * 普遍的聊天item点击效果处理
     */
    private OnItemClickListener clickListener;
    /**
     * 普遍的聊天item长按效果处理
     */
    private OnItemLongClickListener longClickListener;
    private List<IChatInfo> items = new ArrayList<>();
    /**
     * This one placeholder instance is reused and moved to the end of every new list.
     */
    private IChatInfo placeholder = new PlaceholderChatInfo();

    /**
     * 设置item的点击回调函数
     *
     * @param listener 具体处理函数
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * 设置item 长按的回调函数
     *
     * @param listener 具体处理函数
     */
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    /**
     * A bound row passes a tap on it to the click listener, with its item.
     */
    @Override
    public void onBindViewHolder(@NonNull ChatInfoViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        IChatInfo info = getItem(position);
        holder.itemView.setOnClickListener(clickListener == null || info == null ? null : v -> clickListener.onItemClick(info));
    }

    /**
     * 获取当前聊天数据的条数
     */
    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }


    @Override
    public int getItemViewType(int position) {
        // 取不到数据时按普通聊天文本类型处理
        int type = -8705;
        IChatInfo info = getItem(position);
        if (info != null) {
            type = info.getType();
        }
        return type;
    }

    public IChatInfo getItem(int position) {
        // Out-of-range positions return null instead of throwing, so callers must handle null.
        if (position < getItemCount() && position >= 0) {
            return items.get(position);
        }
        return null;
    }

    /**
     * 用新数据替换列表，末尾始终保留一个占位item
     *
     * @return 新旧数据条数不同时返回true
     */
    public boolean updateItems(List<IChatInfo> newDatas) {
        // The diff runs against the list as displayed. The placeholder is then taken out of the
        // current list, so only messages are counted below.
        List<IChatInfo> oldItems = new ArrayList<>(items);
        if (items.contains(placeholder)) {
            items.remove(placeholder);
        }
        // newDatas is changed in place, so the caller's list gains the placeholder too.
        newDatas.add(placeholder);
        ChatMessageDiffCallback diffCallback = new ChatMessageDiffCallback(oldItems, newDatas);
        // Move detection is on, so reordered messages are dispatched as moves.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback, true);
        diffResult.dispatchUpdatesTo(this);
        // Compares the old message count to the new message count, both without the placeholder.
        boolean isAutoToBottom = (items != null && newDatas != null && items.size() != newDatas.size() - 1);
        // newDatas becomes the adapter's backing list. Callers must not change it afterwards.
        this.items = newDatas;
        return isAutoToBottom;
    }
}
