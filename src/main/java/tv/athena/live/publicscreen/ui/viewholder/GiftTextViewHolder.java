/*
 * Holds a gift message row for ChatExtendInfo items; binding only stores the item as the row
 * view's tag and sets no text on the message view.
 */
package tv.athena.live.publicscreen.ui.viewholder;

import android.content.Context;
import android.view.View;

import tv.athena.live.api.chatroom.ChatExtendInfo;
import tv.athena.live.publicscreen.ui.widget.MessageTextView;
import com.selnovel.live.publicscreen.holder.ChatInfoViewHolder;
import tv.athena.live.ui.publicscreen.R;

public class GiftTextViewHolder extends ChatInfoViewHolder<ChatExtendInfo> {
    private MessageTextView messageView;

    public GiftTextViewHolder(Context context, View itemView) {
        super(context, itemView);
        messageView = itemView.findViewById(R.id.tv_message);
    }

    @Override
    public void bind(ChatExtendInfo item) {
        itemView.setTag(item);
    }
}
