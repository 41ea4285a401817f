/*
 * Shows a system notice as a title string joined to the message content, in the system notice
 * color. Reading order follows the layout direction, and the row gets a fixed top padding from a
 * dimension resource.
 */
package tv.athena.live.publicscreen.ui.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import tv.athena.klog.api.KLog;
import tv.athena.live.component.business.chatroom.core.chatinfo.SystemChatInfo;
import com.selnovel.live.publicscreen.holder.ChatInfoViewHolder;
import tv.athena.live.ui.publicscreen.R;
import tv.athena.live.utils.RtlUtils;

public class SystemMessageViewHolder extends ChatInfoViewHolder<SystemChatInfo> {
    private final static String TAG = "g";
    private TextView messageView;

    public SystemMessageViewHolder(Context context, View itemView) {
        super(context, itemView);
        messageView = itemView.findViewById(R.id.tv_message);
    }

    @Override
    public void bind(SystemChatInfo item) {
        itemView.setTag(item);
        if (item == null) {
            return;
        }
        String content = item.content;
        // Empty or null content is logged and replaced by a generic system message string, so the
        // row never shows the title alone.
        if (TextUtils.isEmpty(content)) {
            KLog.log(TAG, "item message is null");
            content = context.getResources().getString(R.string.chat_system_message);
        }

        String prevContent = context.getResources().getString(R.string.chat_system_message_title);
        messageView.setTextColor(context.getResources().getColor(R.color.system_notice_color));
        // 从右到左布局时标题放在内容之后
        if (RtlUtils.isRtl()) {
            // In right-to-left mode the content comes first so the title still sits at the reading
            // start.
            messageView.setText(String.format("%1$s%2$s", content, prevContent));
        } else {
            messageView.setText(String.format("%1$s%2$s", prevContent, content));
        }
        // Bottom padding is forced to zero while left and right keep their current values.
        messageView.setPadding(messageView.getPaddingLeft(), context.getResources().getDimensionPixelSize(R.dimen.system_message_padding_top), messageView.getPaddingRight(), 0);
    }
}
