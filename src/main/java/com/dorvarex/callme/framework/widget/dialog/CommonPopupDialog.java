/*
 * A bottom-sheet menu built from a Builder. The constructor fills one inflated layout with an
 * optional title, one tappable row per ButtonItem and an optional cancel button, then applies the
 * builder's cancel settings. The item container gets a divider after the title and after every
 * item, so rows and dividers alternate. Tapping a row or the cancel button runs its listener, if
 * one is set, and then dismisses the dialog. onStart adds a fixed width, bottom gravity and an
 * animation on top of the parent class's peek-height handling.
 */
package com.dorvarex.callme.framework.widget.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dorvarex.callme.framework.R;
import com.dorvarex.callme.framework.util.DirectionUtil;

import java.util.ArrayList;
import java.util.List;

import tv.athena.util.common.SizeUtils;

public class CommonPopupDialog extends CommonBottomSheetDialog {
    private TextView cancelButton;
    private TextView titleView;
    /**
     * Field initializers run after super(context) returns, so getContext() works here;
     * itemContainer must stay declared after rootView because it reads it.
     */
    private ViewGroup rootView = (ViewGroup) View.inflate(getContext(), R.layout.layout_common_popup_dialog, null);
    protected ViewGroup itemContainer = (ViewGroup) this.rootView.findViewById(R.id.ll_item);

    public CommonPopupDialog(Context context, final Builder builder) {
        super(context);
        this.titleView = (TextView) this.rootView.findViewById(R.id.tv_title);
        this.cancelButton = (TextView) this.rootView.findViewById(R.id.btn_cancel);
        // This goes through the overridden setContentView, which records rootView so the parent's
        // onStart can measure it.
        setContentView(this.rootView);
        if (!TextUtils.isEmpty(builder.title)) {
            this.titleView.setVisibility(View.VISIBLE);
            this.titleView.setText(builder.title);
            addDivider();
        }
        // A null item is skipped by addButton but still gets a divider.
        for (ButtonItem buttonItem : builder.items) {
            addButton(buttonItem);
            addDivider();
        }
        if (builder.showCancelButton) {
            this.cancelButton.setVisibility(View.VISIBLE);
            // A null cancelText falls back to the R.string.cancel resource; an empty string is
            // used as given.
            this.cancelButton.setText(builder.cancelText == null ? context.getString(R.string.cancel) : builder.cancelText);
            this.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    if (builder.cancelListener != null) {
                        builder.cancelListener.onClick();
                    }
                    CommonPopupDialog.this.dismiss();
                }
            });
        }
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
    }

    @Override // com.dorvarex.callme.framework.widget.dialog.CommonBottomSheetDialog
    protected void onStart() {
        // super.onStart sets the peek height first. This then fixes a 300 dp width, wrap-content
        // height and bottom gravity.
        super.onStart();
        Window window = getWindow();
        window.setLayout(SizeUtils.dp2px(300.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogAnimation);
        // The holder of rootView may be missing or not a ViewGroup; the exception is printed and
        // ignored, and since this is the last step nothing else is skipped.
        try {
            ((ViewGroup) this.rootView.getParent()).setBackgroundResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addButton(final ButtonItem buttonItem) {
        if (buttonItem == null) {
            return;
        }
        // Inflating against the container without attaching gives the row the container's layout
        // params; the row is added only at the end.
        View inflate = LayoutInflater.from(getContext()).inflate(buttonItem.layoutRes, this.itemContainer, false);
        TextView textView = (TextView) inflate.findViewById(R.id.tv_content);
        textView.setText(buttonItem.text);
        textView.setGravity(Gravity.CENTER);
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                if (buttonItem.listener != null) {
                    buttonItem.listener.onClick();
                }
                CommonPopupDialog.this.dismiss();
            }
        });
        // Give each item view its own id based on its position
        inflate.setId(this.itemContainer.getChildCount() + 135798642);
        if (buttonItem.iconRes != 0) {
            Drawable drawable = getContext().getResources().getDrawable(buttonItem.iconRes);
            // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
            // drawable's minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // In right-to-left layouts the icon goes on the right, which is the start side there.
            if (DirectionUtil.isRtl()) {
                textView.setCompoundDrawables(null, null, drawable, null);
            } else {
                textView.setCompoundDrawables(drawable, null, null, null);
            }
        }
        ViewGroup viewGroup = this.itemContainer;
        // Inserting at getChildCount() appends. With a title the container already holds one
        // divider, so the first button's id uses count 1 and the second uses 3; without a title
        // they use 0 and 2.
        viewGroup.addView(inflate, viewGroup.getChildCount());
    }

    public void addDivider() {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.layout_common_dialog_divider, this.itemContainer, false);
        ViewGroup viewGroup = this.itemContainer;
        viewGroup.addView(inflate, viewGroup.getChildCount());
    }

    /**
     * title, cancelText and cancelListener are read only from these fields. By default the dialog
     * is cancelable, closes on outside touches and shows the cancel button.
     */
    public static class Builder {
        private ButtonItem.OnClickListener cancelListener;
        private String cancelText;
        private Context context;
        private String title;
        private boolean canceledOnTouchOutside = true;
        private boolean cancelable = true;
        private boolean showCancelButton = true;
        private List<ButtonItem> items = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addItem(ButtonItem buttonItem) {
            this.items.add(buttonItem);
            return this;
        }

        public CommonPopupDialog create() {
            return new CommonPopupDialog(this.context, this);
        }
    }
}
