/*
 * Holds the fallback row the factory builds for unknown view types; binding does nothing, so the
 * inflated layout shows as it is.
 */
package tv.athena.live.publicscreen.ui.viewholder;

import android.content.Context;
import android.view.View;

import tv.athena.live.api.chatroom.IChatInfo;
import com.selnovel.live.publicscreen.holder.ChatInfoViewHolder;

public class ChatDefaultViewHolder extends ChatInfoViewHolder {
    public ChatDefaultViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void bind(IChatInfo item) {

    }
}
