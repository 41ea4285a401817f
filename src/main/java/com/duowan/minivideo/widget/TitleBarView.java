/*
 * Horizontal title bar that inflates layout_top_bar into itself, with a back icon on the left and
 * a text and an icon on the right. The left icon finishes the host activity when the context is an
 * Activity. setOnRightClickListener attaches one callback to whichever right-side views are
 * visible at call time, so visibility has to be set first. setRightTag and getRightTag store an
 * int as the tag of the right text view.
 */
package com.duowan.minivideo.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.minivideo.main.R;

public class TitleBarView extends LinearLayout {
    TextView tvTitle;
    ImageView leftIcon;
    ImageView rightIcon;
    TextView rightText;
    public TitleBarView(Context context) {
        super(context);
        init(context);
    }

    public TitleBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TitleBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(final Context context){
        // With attachToRoot true, the views go under this bar and the returned root is the bar
        // itself, so the lookups search the whole bar.
        View root = LayoutInflater.from(context).inflate(R.layout.layout_top_bar, this, true);
        leftIcon = (ImageView) root.findViewById(R.id.iv_left);
        tvTitle  = (TextView) root.findViewById(R.id.tv_title);
        rightIcon = (ImageView) root.findViewById(R.id.iv_right);
        rightText = (TextView) root.findViewById(R.id.tv_right);

        leftIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the context is not an Activity instance, for example a wrapped context, the
                // back icon does nothing.
                if(context instanceof Activity){
                    ((Activity) context).finish();
                }
            }
        });

    }

    public void setRightTag(int tag){
        rightText.setTag(tag);
    }

    public int getRightTag(){
        // This unboxes the stored tag, so setRightTag must have been called before.
        return (Integer) rightText.getTag();
    }

    public void setOnRightClickListener(final OnRightClickListener listener){
        // Hidden or gone views receive no listener, and making one visible later does not add it;
        // call this method again after showing the view.
        if(rightText != null && rightText.getVisibility() == VISIBLE) {
            rightText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onRightClick();
                    }
                }
            });
        }
        if(rightIcon !=null&& rightIcon.getVisibility() == VISIBLE){
            rightIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onRightClick();
                    }
                }
            });
        }
    }

    public interface OnRightClickListener{
        void onRightClick();
    }
}
