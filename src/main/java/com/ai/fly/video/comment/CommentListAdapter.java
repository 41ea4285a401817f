/*
 * Binds CommentWrap items to comment_list_item rows: circular avatar, nickname, relative post time
 * and comment text. Replies get a colored "reply to" prefix. Avatar taps go to the adapter's
 * child-click listener.
 */
package com.ai.fly.video.comment;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import com.ai.fly.base.wup.VF.CommentWrap;
import com.ai.fly.utils.ImageLoaderFactory;
import com.ai.fly.utils.RelativeTimeFormatter;
import com.ai.fly.video.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class CommentListAdapter extends BaseQuickAdapter<CommentWrap, BaseViewHolder> {

    private Activity activity;

    public CommentListAdapter(Activity context) {
        super(R.layout.comment_list_item);
        this.activity = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentWrap item) {
        bindComment(helper, item);
    }

    protected void bindComment(BaseViewHolder helper, CommentWrap item) {
        ImageView ivAvatar = (ImageView) helper.getView(R.id.iv_avatar);
        ImageLoaderFactory.create(activity).loadCircle(ivAvatar, item.sIconUrl);

        helper.addOnClickListener(R.id.iv_avatar);

        helper.setText(R.id.tv_nickname, item.sNickname);

        // iPostTime is treated as seconds. Casting it to long before multiplying avoids int
        // overflow: 1,700,000,000 becomes 1,700,000,000,000 ms.
        helper.setText(
                R.id.tv_time,
                RelativeTimeFormatter.INSTANCE
                        .formatRelativeTime((long) item.iPostTime * 1000));

        // A positive parent comment id marks a reply. The span colors only the prefix: for a
        // prefix of length 12, characters 0 to 11 get comment_reply and the content keeps the
        // default color.
        if (item.lParentCommId > 0) {
            String replay = helper.itemView.getContext().getString(R.string.comment_reply_placeholder, item.sReplyToNickname);
            replay += ":";

            String text = replay + item.sContent;
            SpannableStringBuilder spannable = new SpannableStringBuilder(text);
            spannable.setSpan(
                    new ForegroundColorSpan(helper.itemView.getContext().getResources().getColor(R.color.comment_reply)),
                    0, replay.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            helper.setText(R.id.tv_comment, spannable);
        } else {
            helper.setText(R.id.tv_comment, item.sContent);
        }
    }

}
