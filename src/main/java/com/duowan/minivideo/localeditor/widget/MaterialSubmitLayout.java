/*
 * Drives a generation button panel that shows either one submit button or a pair of water and
 * no-water buttons, switching between them through setWaterContainerVisible. The constructors
 * inflate the layout and wire every clickable child to one of three internal forwarders. At click
 * time each forwarder calls the listener set through setSubmitClickListener, setWaterListener or
 * setNoWaterListener, so those setters may run before or after inflation. setSubmitText stores the
 * default label that updateSubmitState reuses in its unlocked, paid and default states.
 */
package com.duowan.minivideo.localeditor.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.duowan.minivideo.main.R;
import com.yy.commonutil.util.ScreenUtil;

import java.util.Locale;

/**
 * 素材提交按钮布局，按状态切换显示
 */

public class MaterialSubmitLayout extends FrameLayout implements View.OnClickListener {

    /**
     * Public views that init fills in during construction; callers read them directly.
     */
    public View submitView = null;
    public TextView submitTextView = null;
    public TextView delPriceView = null;//原价

    /**
     * Label reused by updateSubmitState cases 1, 2 and default; it stays null until setSubmitText
     * runs.
     */
    private String submitText;

    /**
     * Caller-supplied handlers, read on every click, so they can be replaced or cleared with null
     * at any time; a null handler makes the click do nothing.
     */
    private OnClickListener waterListener;
    private OnClickListener noWaterListener;
    private OnClickListener submitClickListener;

    private View waterContainer;
    private View waterButton;
    private View noWaterButton;
    private TextView waterTextView;
    private TextView waterSubTextView;
    private TextView noWaterTextView;
    private TextView noWaterSubTextView;

    public MaterialSubmitLayout(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public MaterialSubmitLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MaterialSubmitLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Inflating with attachToRoot true makes the children part of this FrameLayout, so
     * findViewById on this view reaches them; the views found here are used later without null
     * checks, so these ids must exist in the layout.
     */
    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.material_edit_btn_item, this, true);
        submitView = findViewById(R.id.submit_view);
        submitTextView = findViewById(R.id.submit_tv);
        delPriceView = findViewById(R.id.del_price);

        waterContainer = findViewById(R.id.submit_water_container);
        waterButton = findViewById(R.id.submit_water_btn);
        noWaterButton = findViewById(R.id.submit_no_water_btn);
        waterTextView = findViewById(R.id.submit_water_tv);
        noWaterTextView = findViewById(R.id.submit_no_water_tv);
        waterSubTextView = findViewById(R.id.submit_water_sub_tv);
        noWaterSubTextView = findViewById(R.id.submit_no_water_sub_tv);

        delPriceView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        //设置字体中间划线
        delPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        delPriceView.getPaint().setAntiAlias(true);//设置抗锯齿
        // Starts hidden, and setWaterContainerVisible(false) hides it again in every non-water
        // state.
        delPriceView.setVisibility(GONE);
        delPriceView.setOnClickListener(this);

        // The submit button, its text and the original-price text all route to onClick, which
        // passes the tapped view to submitClickListener, so the caller can tell which one was hit.
        submitTextView.setOnClickListener(this);
        submitView.setOnClickListener(this);

        // In each of the two areas, taps on the button and on both of its texts reach the same
        // forwarder.
        waterButton.setOnClickListener(waterClickListener);
        waterTextView.setOnClickListener(waterClickListener);
        waterSubTextView.setOnClickListener(waterClickListener);
        noWaterButton.setOnClickListener(noWaterClickListener);
        noWaterTextView.setOnClickListener(noWaterClickListener);
        noWaterSubTextView.setOnClickListener(noWaterClickListener);
    }


    @Override
    public void onClick(View view) {
        if (submitClickListener != null) {
            submitClickListener.onClick(view);
        }
    }

    public void setSubmitClickListener(OnClickListener submitClickListener) {
        this.submitClickListener = submitClickListener;
    }

    /**
     * Field initializers run before the constructor body calls init, so this forwarder already
     * exists when init attaches it.
     */
    private OnClickListener waterClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (waterListener != null) {
                waterListener.onClick(view);
            }
        }
    };

    private OnClickListener noWaterClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (noWaterListener != null) {
                noWaterListener.onClick(view);
            }
        }
    };

    public void setWaterListener(OnClickListener waterListener) {
        this.waterListener = waterListener;
    }

    public void setNoWaterListener(OnClickListener noWaterListener) {
        this.noWaterListener = noWaterListener;
    }

    /**
     * A null or empty text falls back to the one_click_generation string, so after this call
     * submitText is never empty; for example, setSubmitText("") stores and shows that resource
     * text.
     */
    public void setSubmitText(String text) {
        if (TextUtils.isEmpty(text)) {
            text = getContext().getString(R.string.one_click_generation);
        }
        this.submitText = text;
        submitTextView.setText(text);
    }

    /**
     * 更新提交生成按钮的显示状态，文字和图标
     *
     * @param updateType 状态类型
     * @param downSize   下载大小
     * @param isLocked   为true时显示解锁提示
     * @param price      价格，除以100后显示
     */
    public void updateSubmitState(int updateType, float downSize, boolean isLocked, int price) {
        // Each non-water case first hides the water pair; only case 3 shows it, and that case
        // leaves the submit text and icon as they were. Cases -1, 5 and 7 keep any left icon set
        // earlier by case 1 or 2, since only the default case clears compound drawables.
        switch (updateType) {
            case -1:
                setWaterContainerVisible(false);
                String downloadText;
                // Sizes above 20 go to the first format as downSize / 1024, so 2048 passes 2.0.
                // Sizes up to 20 go to the second format with the fraction truncated, so 15.7
                // passes 15.
                if (downSize > 20) {
                    String dataStr = String.format(getContext().getString(R.string.str_app_submit_layout_down_size_tips), downSize / 1024);
                    downloadText = dataStr;
                } else {
                    String dataStr = String.format(getContext().getString(R.string.str_app_submit_layout_down_size_tips1), (int) downSize);
                    downloadText = dataStr;
                }
                submitTextView.setText(downloadText);
                break;
            case 5:
                setWaterContainerVisible(false);
                submitTextView.setText(R.string.subscription_btn);
                break;
            case 7: {//需要付费购买
                setWaterContainerVisible(false);
                String payText;
                // Price is in hundredths and is divided as a float, so 199 passes 1.99f to the
                // format; the default locale decides the decimal separator.
                payText = String.format(Locale.getDefault(), getContext().getString(R.string.need_purchase_material_btn), price / 100f);
                submitTextView.setText(payText);
                break;
            }
            case 1:
                setWaterContainerVisible(false);
                // When locked, only the unlock hint is shown. When unlocked, the ic_need_pay icon
                // is added on the left next to the stored default label, with explicit 22 dp
                // square bounds because setCompoundDrawables needs them.
                if (isLocked) {
                    submitTextView.setText(R.string.str_app_submit_layout_unlock_tips);
                } else {
                    Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_need_pay);
                    if (drawable != null) {
                        drawable.setBounds(0, 0, ScreenUtil.dip2px(22), ScreenUtil.dip2px(22));
                        submitTextView.setCompoundDrawables(drawable, null, null, null);
                    }
                    submitTextView.setText(submitText);
                }
                break;
            case 2:
                setWaterContainerVisible(false);
                // The same 22 dp bounds apply here, and the label wraps the stored submitText in
                // the unlock_tips1 format.
                Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_has_pay);
                if (drawable != null) {
                    drawable.setBounds(0, 0, ScreenUtil.dip2px(22), ScreenUtil.dip2px(22));
                    submitTextView.setCompoundDrawables(drawable, null, null, null);
                }
                submitTextView.setText(String.format(Locale.getDefault(), getContext().getString(R.string.str_app_submit_layout_unlock_tips1), submitText));
                break;
            case 3:
                setWaterContainerVisible(true);
                break;
            default://普通
                // Clears any icon left by case 1 or 2 before restoring the default label.
                setWaterContainerVisible(false);
                submitTextView.setCompoundDrawables(null, null, null, null);
                submitTextView.setText(submitText);
                break;
        }
    }

    /**
     * Shows exactly one of the submit button and the water container; hiding the container also
     * hides the original-price text.
     */
    public void setWaterContainerVisible(boolean visible) {
        if (visible) {
            submitView.setVisibility(GONE);
            waterContainer.setVisibility(VISIBLE);
        } else {
            submitView.setVisibility(VISIBLE);
            waterContainer.setVisibility(GONE);
            delPriceView.setVisibility(GONE);
        }

    }

}
