/*
 * Shows a chat message as one line of text, prefixed with the sender's nickname when there is one.
 * The nickname and its colon get a faded color over the white body text, and the start margin is
 * set to the start padding.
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

import tv.athena.live.component.business.chatroom.core.chatinfo.ChatMessageInfo;
import com.selnovel.live.publicscreen.holder.ChatInfoViewHolder;
import tv.athena.live.ui.publicscreen.R;

public class ChatTextViewHolder extends ChatInfoViewHolder<ChatMessageInfo> {
    private TextView messageView;

    public ChatTextViewHolder(Context context, View itemView) {
        super(context, itemView);
        messageView = itemView.findViewById(R.id.tv_message);
    }

    @Override
    public void bind(ChatMessageInfo item) {
        // The tag is set before the null check, so even a null item replaces the previous tag.
        itemView.setTag(item);
        if (item == null) {
            return;
        }
        if (!TextUtils.isEmpty(item.nickName)) {
            SpannableString spannableString = new SpannableString(item.nickName + ": " + item.content);

            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_white60));
            // The span ends at nickname length plus one to take in the colon: for "Ann" the text
            // is "Ann: hi" and the span covers 0 to 4, "Ann:".
            spannableString.setSpan(colorSpan, 0, item.nickName.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            messageView.setText(spannableString);
            messageView.setBackgroundResource(R.drawable.bg_liveroom_chat_text);
        } else {
            messageView.setText(item.content);
        }
        messageView.setTextColor(ContextCompat.getColor(context, R.color.white));
        // The cast needs the view to carry FrameLayout params; any other params type throws here.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) messageView.getLayoutParams();
        layoutParams.setMarginStart(messageView.getPaddingStart());
        messageView.setLayoutParams(layoutParams);
    }
}
