/*
 * Supplies the chat list's create and bind steps: new rows come from a ViewHolderFactory keyed by
 * view type, and each bind passes the row's item to its holder. Custom holders registered here go
 * to that factory for types it does not build itself.
 */
package tv.athena.live.publicscreen.ui.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import tv.athena.live.api.chatroom.IChatInfo;
import com.selnovel.live.publicscreen.holder.ChatInfoViewHolder;
import tv.athena.live.publicscreen.ui.viewholder.ViewHolderFactory;

public class DefaultChatMessageAdapter extends ChatMessageAdapter {

    private ViewHolderFactory viewHolderFactory = new ViewHolderFactory();

    @Override
    public void onBindViewHolder(@NonNull ChatInfoViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @NonNull
    @Override
    public ChatInfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * 创建聊天item ViewHolder
     */
    @NonNull
    public ChatInfoViewHolder createHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return viewHolderFactory.createViewHolder(viewType, viewGroup);
    }

    /**
     * 绑定View Data
     */
    public void bindHolder(@NonNull ChatInfoViewHolder viewHolder, int position) {
        // The base class's payload bind reaches here through RecyclerView's default overload; an
        // out-of-range position yields null and leaves the row unbound.
        IChatInfo IChatInfo = getItem(position);
        if (IChatInfo != null) {
            viewHolder.bind(IChatInfo);
        }
    }

    /**
     * 根据type注册自定义ViewHolder
     */
    public void registerHolderType(int viewType, ChatInfoViewHolder viewHolder) {
        viewHolderFactory.registerViewHolder(viewType, viewHolder);
    }
}
