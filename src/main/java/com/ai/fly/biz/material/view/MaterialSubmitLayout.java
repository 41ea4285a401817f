/*
 * A compound submit bar that switches between a single submit button and a two-choice watermark
 * panel. Clicks on the submit view, its text or the original-price label all go to one submit
 * listener. Each watermark choice routes its button and both of its texts to its own listener.
 * Listeners are read at click time, so they can be set after inflation. updateSubmitState chooses
 * the visible panel and the submit text, and setSubmitText stores the label that several states
 * reuse.
 */
package com.ai.fly.biz.material.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ai.fly.R;
import com.dralavo.commonutil.util.DisplayUtil;

import java.util.Locale;

public class MaterialSubmitLayout extends FrameLayout implements View.OnClickListener {

    public View submitView = null;
    public TextView submitTextView = null;
    public TextView originalPriceView = null;

    private TextView  waterText;
    private TextView  noWaterText;
    private TextView  waterSubText;
    private TextView  noWaterSubText;
    private View      waterButton;
    private View      noWaterButton;
    private View      submitWaterContainer;

    private String submitLabel;

    private OnClickListener submitClickListener;
    private OnClickListener waterListener;
    private OnClickListener noWaterListener;

    private OnClickListener waterClickHandler = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (waterListener != null) {
                waterListener.onClick(v);
            }
        }
    };

    private OnClickListener noWaterClickHandler = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (noWaterListener != null) {
                noWaterListener.onClick(v);
            }
        }
    };

    public MaterialSubmitLayout(@NonNull Context context) {
        super(context);

        initView(context, null);
    }

    public MaterialSubmitLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs);
    }

    public MaterialSubmitLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs);
    }

    private void initView(@NonNull Context context, @Nullable AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.material_edit_btn_item, this, true);
        submitView = findViewById(R.id.submit_view);
        submitTextView = (TextView) findViewById(R.id.submit_tv);
        originalPriceView = (TextView) findViewById(R.id.del_price);
        submitWaterContainer = findViewById(R.id.submit_water_container);
        waterButton = findViewById(R.id.submit_water_btn);
        noWaterButton = findViewById(R.id.submit_no_water_btn);
        waterText = (TextView) findViewById(R.id.submit_water_tv);
        noWaterText = (TextView) findViewById(R.id.submit_no_water_tv);
        waterSubText = (TextView) findViewById(R.id.submit_water_sub_tv);
        noWaterSubText = (TextView) findViewById(R.id.submit_no_water_sub_tv);
        // setFlags replaces the whole flag set, so after these two calls only strike-through is
        // set, and anti-aliasing is then added on top.
        originalPriceView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        originalPriceView.getPaint().setAntiAlias(true);
        // Stays hidden unless state 1 gets both a price and an original price.
        originalPriceView.setVisibility(GONE);
        originalPriceView.setOnClickListener(this);
        submitTextView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        waterButton.setOnClickListener(waterClickHandler);
        waterText.setOnClickListener(waterClickHandler);
        waterSubText.setOnClickListener(waterClickHandler);
        noWaterButton.setOnClickListener(noWaterClickHandler);
        noWaterText.setOnClickListener(noWaterClickHandler);
        noWaterSubText.setOnClickListener(noWaterClickHandler);
    }

    @Override
    public void onClick(View v) {
        if (submitClickListener != null) {
            submitClickListener.onClick(v);
        }
    }

    public void setSubmitClickListener(OnClickListener listener){
        this.submitClickListener = listener;
    }

    public void setWaterListener(OnClickListener waterListener) {
        this.waterListener = waterListener;
    }

    public void setNoWaterListener(OnClickListener noWaterListener) {
        this.noWaterListener = noWaterListener;
    }

    public void setSubmitText(String submitText) {
        if (TextUtils.isEmpty(submitText)) {
            submitText = getContext().getString(R.string.video_submit_btn);
        }

        this.submitLabel = submitText;

        // Only state 0 shows the label at once. In other states the stored label appears the next
        // time updateSubmitState takes a branch that reads it.
        if (submitState == 0) {
            submitTextView.setText(submitText);
        }
    }

    /**
     * Starts at -1, so setSubmitText only stores the label until a state of 0 is set.
     */
    private int submitState = -1;

    /**
     * State 2 and state 1 hide the watermark panel and set a pay icon and text. State -1 shows the
     * make_a_video string, and state 3 shows the watermark panel. Any other value, including 0,
     * clears the icons and shows the stored label.
     */
    public void updateSubmitState(int state, String priceText, String originalPriceText, float price,
                                  boolean shareLockComplete) {
        submitState = state;
        if (state == 2) {
            //已付费
            setWaterPanelVisible(false);
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_has_pay);
            if (null != drawable) {
                // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set
                // to 22dp square first; without them the icon would not appear.
                drawable.setBounds(0, 0, DisplayUtil.dpToPx(22.0f), DisplayUtil.dpToPx(22.0f));
                submitTextView.setCompoundDrawables(drawable, null, null, null);
            }
            submitTextView.setText("制作");
        } else if (state == 1) {
            //需付费
            setWaterPanelVisible(false);

            // When the share lock is complete only the text changes, and any compound drawable set
            // by an earlier state stays in place.
            if (shareLockComplete) {
                submitTextView.setText("立即解锁生成");
            } else {
                Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_need_pay);
                if (null != drawable) {
                    drawable.setBounds(0, 0, DisplayUtil.dpToPx(22.0f), DisplayUtil.dpToPx(22.0f));
                    submitTextView.setCompoundDrawables(drawable, null, null, null);
                }

                // With both prices, for example label "Make", price "6" and original "12", the
                // button reads "Make ￥6" with the price in red, and the struck-through "￥12" label
                // is shown. With only a price, the red part has no ￥ sign. With neither, the plain
                // label is used.
                if (!TextUtils.isEmpty(priceText) && !TextUtils.isEmpty(originalPriceText)) {
                    submitTextView.setText(Html.fromHtml(String.format(Locale.getDefault(),
                            "%s <font color='#ff0000'>￥%s</font><small>", submitLabel, priceText)));
                    originalPriceView.setVisibility(VISIBLE);
                    originalPriceView.setText(String.format("￥%s", originalPriceText));
                } else if (!TextUtils.isEmpty(priceText)) {
                    submitTextView.setText(Html.fromHtml(String.format(Locale.getDefault(),
                            "%s <font color='#ff0000'>%s</font>", submitLabel, priceText)));
                } else {
                    submitTextView.setText(submitLabel);
                }
            }

        } else if (state == -1) {
            setWaterPanelVisible(false);

            String text;
            if (price == 0) {
                text = getResources().getString(R.string.make_a_video);
            } else if (price > 20) {
                text = getResources().getString(R.string.make_a_video);
            } else {
                text = getResources().getString(R.string.make_a_video);
            }
            submitTextView.setText(text);
        } else if (state == 3) {
            //显示水印选择面板
            setWaterPanelVisible(true);
            // An empty price leaves the no-watermark sub text as it was.
            if (!TextUtils.isEmpty(priceText)) {
                noWaterSubText.setText(String.format("(￥%s)", priceText));
            }
        } else {
            setWaterPanelVisible(false);
            // Removes any pay icon left by state 1 or state 2.
            submitTextView.setCompoundDrawables(null,null,null,null);
            submitTextView.setText(submitLabel);
        }
    }

    public void setWaterPanelVisible(boolean show) {
        if (show) {
            submitView.setVisibility(View.GONE);
            submitWaterContainer.setVisibility(View.VISIBLE);
        } else {
            submitView.setVisibility(View.VISIBLE);
            submitWaterContainer.setVisibility(View.GONE);
            // Hiding the original price here stops a price from an earlier state 1 from staying on
            // screen after a state change.
            originalPriceView.setVisibility(GONE);
        }
    }
}
