/*
 * Shows a text chat message with a sender label in front. Only role users are labelled by the
 * nickname from the item's info map; others get a generic self or other-party label, chosen by
 * comparing the sender uid with the signed-in id read once at construction.
 */
package tv.athena.live.publicscreen.ui.viewholder;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import tv.athena.live.api.chatroom.ChatExtendInfo;
import com.selnovel.live.publicscreen.holder.ChatInfoViewHolder;
import com.dorvarex.callme.framework.util.AuthIdUtilKt;
import tv.athena.live.ui.publicscreen.R;

public class TextMessageViewHolder extends ChatInfoViewHolder<ChatExtendInfo> {
    private TextView messageView;

    private long currentUserId;

    public TextMessageViewHolder(Context context, View itemView) {
        super(context, itemView);
        messageView = itemView.findViewById(R.id.tv_message);
        // Read only here, so a holder keeps the id that was current when it was created.
        currentUserId = AuthIdUtilKt.getAuthId();
    }

    @Override
    public void bind(ChatExtendInfo item) {
        itemView.setTag(item);
        if (item == null) {
            return;
        }
        // mInfoMap is read without a null check, so every bound item must carry a map.
        String nickName = item.mInfoMap.get("nickName");
        String isRole = item.mInfoMap.get("isRole");
        // 非角色用户不显示昵称，按自己或对方显示通用称呼
        if (currentUserId == item.uid) {
            // Example: the viewer's own message with isRole "0" or absent is labelled with the
            // msg_me string, whatever nickName holds.
            if (!TextUtils.equals(isRole, "1")) {
                nickName = context.getString(R.string.msg_me);
            }
        } else {
            if (!TextUtils.equals(isRole, "1")) {
                nickName = context.getString(R.string.msg_client);
            }
        }
        // A role user with no nickName entry reaches here with null, and the message shows without
        // a label.
        if (!TextUtils.isEmpty(nickName)) {
            SpannableString spannableString = new SpannableString(nickName + ": " + item.message);

            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_white60));
            spannableString.setSpan(colorSpan, 0, nickName.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            messageView.setText(spannableString);
            messageView.setBackgroundResource(R.drawable.bg_liveroom_chat_text);
        } else {
            messageView.setText(item.message);
        }
        messageView.setTextColor(ContextCompat.getColor(context, R.color.white));
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) messageView.getLayoutParams();
        layoutParams.setMarginStart(messageView.getPaddingStart());
        messageView.setLayoutParams(layoutParams);
    }
}
