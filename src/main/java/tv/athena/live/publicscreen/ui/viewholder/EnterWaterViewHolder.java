/*
 * Shows an entry notice built from the item's nickname and its userId value, in a fixed highlight
 * color with no top or bottom padding. When no text can be built, bind returns with only the tag
 * changed.
 */
package tv.athena.live.publicscreen.ui.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import tv.athena.live.component.business.chatroom.core.chatinfo.TextChatInfo;
import com.selnovel.live.publicscreen.holder.ChatInfoViewHolder;
import tv.athena.live.ui.publicscreen.R;

public class EnterWaterViewHolder extends ChatInfoViewHolder<TextChatInfo> {
    private TextView messageView;

    public EnterWaterViewHolder(Context context, View itemView) {
        super(context, itemView);
        messageView = itemView.findViewById(R.id.tv_message);
    }

    @Override
    public void bind(TextChatInfo item) {
        itemView.setTag(item);

        String enterWaterHint = item == null ? null : buildEnterMessage(context, item);
        if (item == null || TextUtils.isEmpty(enterWaterHint)) {
            return;
        }
        messageView.setTextColor(Color.parseColor("#FFD57E"));
        messageView.setText(enterWaterHint);
        messageView.setPadding(messageView.getPaddingLeft(), 0, messageView.getPaddingRight(), 0);
    }

    private static String buildEnterMessage(Context context, TextChatInfo item) {
        // A missing context, an empty nickname or a userId of zero or below all give null, which
        // makes bind return early.
        if (context == null || TextUtils.isEmpty(item.nickName) || item.userId <= 0) {
            return null;
        }
        String enterWaterHint;
        // userId picks the string: 1 uses the single form, 2 the double form with count 1, and
        // higher values the plural form with userId minus one, so 5 shows 4.
        if (item.userId == 1) {
            enterWaterHint = context.getResources().getString(R.string.chat_enter_water, item.nickName);
        } else if (item.userId == 2) {
            enterWaterHint = context.getResources().getString(R.string.chat_enter_water_double, item.nickName, String.valueOf(item.userId - 1));
        } else {
            enterWaterHint = context.getResources().getString(R.string.chat_enter_water_more, item.nickName, String.valueOf(item.userId - 1));
        }

        return enterWaterHint;
    }
}
