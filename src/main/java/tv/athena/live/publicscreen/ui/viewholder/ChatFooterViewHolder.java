/*
 * Holds the footer row the factory builds for type -8704; its bind ignores the item, so the row
 * keeps what its layout shows.
 */
package tv.athena.live.publicscreen.ui.viewholder;

import android.content.Context;
import android.view.View;

import tv.athena.live.api.chatroom.IChatInfo;
import com.selnovel.live.publicscreen.holder.ChatInfoViewHolder;

public class ChatFooterViewHolder extends ChatInfoViewHolder {

    public ChatFooterViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void bind(IChatInfo item) {
    }
}
