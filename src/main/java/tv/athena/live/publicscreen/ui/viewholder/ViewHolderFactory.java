/*
 * Builds a chat row holder for a view type: six fixed types each inflate a layout and wrap it in
 * their own holder class, and any other type falls back to a holder registered for it or to the
 * default empty row. The adapter's fallback type -8705 lands on the plain chat text row.
 */
package tv.athena.live.publicscreen.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import tv.athena.klog.api.KLog;
import com.selnovel.live.publicscreen.holder.ChatInfoViewHolder;
import tv.athena.live.ui.publicscreen.R;

public class ViewHolderFactory {
    private final static String TAG = "h";
    /**
     * Registered holders by view type; the stored instance itself is what createViewHolder
     * returns, the same object on every call for that type.
     */
    private Map<Integer, ChatInfoViewHolder> viewHolderCache = new HashMap<>();

    public ChatInfoViewHolder createViewHolder(int viewType, ViewGroup parent) {
        ChatInfoViewHolder holder;
        View view;
        switch (viewType) {
            case -8705:
                // View.inflate with a null root drops the layout root's own layout params; only
                // the footer case inflates against the parent, without attaching.
                view = View.inflate(parent.getContext(), R.layout.chatroom_item_chat_text, null);
                holder = new ChatTextViewHolder(parent.getContext(), view);
                break;
            case -8704:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chatroom_item_chat_footer, parent, false);
                holder = new ChatFooterViewHolder(parent.getContext(), view);
                break;
            case -8707:
                view = View.inflate(parent.getContext(), R.layout.chatroom_item_enter_water, null);
                holder = new EnterWaterViewHolder(parent.getContext(), view);
                break;
            case -8708:
                view = View.inflate(parent.getContext(), R.layout.chatroom_item_gift_text, null);
                holder = new GiftTextViewHolder(parent.getContext(), view);
                break;
            case -8706:
                // System messages and type 100 text messages reuse the chat text layout with
                // different holders.
                view = View.inflate(parent.getContext(), R.layout.chatroom_item_chat_text, null);
                holder = new SystemMessageViewHolder(parent.getContext(), view);
                break;
            case 100:
                view = View.inflate(parent.getContext(), R.layout.chatroom_item_chat_text, null);
                holder = new TextMessageViewHolder(parent.getContext(), view);
                break;
            default:
                // 其他类型优先使用注册的自定义ViewHolder
                holder = viewHolderCache.get(viewType);
                if (holder == null) {
                    KLog.log(TAG, "current type is default viewType = " + viewType);
                    view = View.inflate(parent.getContext(), R.layout.chatroom_chat_default, null);
                    holder = new ChatDefaultViewHolder(parent.getContext(), view);
                } else {
                    KLog.log(TAG, "current type is custom viewType = " + viewType);
                }
                break;
        }
        return holder;
    }

    public void registerViewHolder(int viewType, ChatInfoViewHolder holder) {
        // A later registration for the same type replaces the earlier one; types matched by the
        // switch cases never reach this map.
        viewHolderCache.put(viewType, holder);
    }
}
