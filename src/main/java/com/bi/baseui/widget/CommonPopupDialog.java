/*
 * Builds a bottom-anchored action-sheet dialog with a message, a vertical list of buttons
 * separated by dividers, and a separate cancel button. The constructor inflates the layout and
 * wires the cancel button. It then fixes the window to wrap its content at the bottom of the
 * screen and appends dividers and buttons into buttonContainer in list order. Each button runs its
 * ButtonItem's listener, if there is one, and then dismisses the dialog. The public addButton and
 * addDivider append after whatever the container already holds.
 */
package com.bi.baseui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bi.baseui.R;

import java.util.List;

public class CommonPopupDialog extends Dialog implements View.OnClickListener {
    private ViewGroup contentView;
    protected ViewGroup buttonContainer;
    private TextView messageView;
    private TextView cancelButton;
    private int mode;

    public CommonPopupDialog(Context context, String message, List<ButtonItem> buttonItems, String cancelText) {
        // Uses mode 0 and wraps cancelText in a ButtonItem with no listener, so tapping cancel
        // only dismisses.
        this(0, context, message, buttonItems, new ButtonItem(cancelText, null));
    }

    /**
     * The cancelButton parameter shadows the field. In this constructor a bare cancelButton is the
     * ButtonItem, and this.cancelButton is the TextView.
     */
    public CommonPopupDialog(int mode, Context context, String message, List<ButtonItem> buttonItems, final ButtonItem cancelButton) {
        super(context, R.style.Dialog_Fullscreen);

        this.mode = mode;
        contentView = (ViewGroup) View.inflate(getContext(), R.layout.layout_common_popup_dialog,null);
        buttonContainer = (ViewGroup) contentView.findViewById(R.id.ll_more);
        messageView = (TextView) contentView.findViewById(R.id.tv_message);
        this.cancelButton = (TextView)contentView.findViewById(R.id.btn_cancel);
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A cancel item without a listener just dismisses. When a listener exists, it runs
                // before the dialog is dismissed.
                if(cancelButton != null && cancelButton.clickListener != null)
                    cancelButton.clickListener.onClick();
                dismiss();
            }
        });
        setContentView(contentView);

        // The window is adjusted after setContentView so the wrap-content height and bottom
        // gravity apply to the inflated layout.
        Window win = this.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setGravity(Gravity.BOTTOM);
        win.setAttributes(lp);
        win.setWindowAnimations(R.style.DialogAnimation);

        // The message is shown only when there is at least one button. With a null or empty list,
        // a given message stays hidden.
        if(buttonItems != null && buttonItems.size() > 0){
            if(message != null && !message.isEmpty())
                setMessage(message);
            buttonContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < buttonItems.size(); i++) {
                // A divider comes before the first button only when a message sits above it, and
                // between every later pair. Example: a message plus A, B, C gives divider, A,
                // divider, B, divider, C. Without a message the order is A, divider, B, divider,
                // C.
                if(i == 0){
                    if(message != null && !message.isEmpty())
                        addDivider();
                }else {
                    addDivider();
                }

                addButton(buttonItems.get(i));
            }
        }

        // The cancel view is made visible only for non-empty text. Otherwise it keeps the
        // visibility set by the layout.
        if(cancelButton != null && cancelButton.text != null && !cancelButton.text.isEmpty()){
            this.cancelButton.setVisibility(View.VISIBLE);
            this.cancelButton.setText(cancelButton.text);
        }

    }

    public void setMessage(String message) {
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(message);
    }

    /**
     * Every clickable view has its own anonymous listener, so this interface method does nothing.
     */
    @Override
    public void onClick(View v) {

    }

    public void addButton(final ButtonItem button) {
        // A null item adds no view.
        if(button == null)
            return;
        // The item's layoutId must have a TextView as its root. It is inflated unattached and then
        // appended explicitly at the end.
        TextView btn = (TextView) LayoutInflater.from(getContext())
                .inflate(button.layoutId, buttonContainer, false);
        btn.setText(button.text);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(button.clickListener != null)
                    button.clickListener.onClick();
                dismiss();
            }
        });
        // The id is a base value plus the child count before adding, and that count includes
        // dividers. With a message, the first button gets base + 1 because its divider is child 0.
        btn.setId(135798642 + buttonContainer.getChildCount());
        buttonContainer.addView(btn, buttonContainer.getChildCount());
    }

    public void addDivider() {
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.layout_common_popup_dialog_divider, buttonContainer, false);
        view.setVisibility(View.VISIBLE);
        buttonContainer.addView(view, buttonContainer.getChildCount());
    }


}
