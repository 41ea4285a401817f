package com.duowan.minivideo.main.page.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.duowan.minivideo.main.R;

/**
 * The one-time guide over the feed: a dimmed screen telling that the list below can be pulled up.
 * A tap, or dismiss, takes it away.
 */
public class GuideBottomMaskView extends FrameLayout {

    public GuideBottomMaskView(Context context) {
        super(context);
        TextView hint = new TextView(context);
        hint.setId(R.id.mask_view);
        hint.setText(R.string.recommend_guide_pull_up);
        hint.setTextColor(0xFFFFFFFF);
        hint.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        hint.setPadding(0, 0, 0, 160);
        hint.setBackgroundColor(0xB3000000);
        addView(hint, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> dismiss());
    }

    public void dismiss() {
        if (getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) getParent()).removeView(this);
        }
    }
}
