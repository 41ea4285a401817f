/*
 * Non-focusable tip bar that appears at the top of the screen at full width, showing one line of
 * text from either a default or a caller-given layout. As with the loading dialog, a Serializable
 * Builder is placed in the fragment arguments by build() and read back in onCreate. The style is
 * set in onCreate, the view is inflated and bound in onCreateView, and the window size, gravity
 * and flags are applied in onStart. When dismissed, it disposes any held subscription and notifies
 * a listener if one is present.
 */
package com.bi.baseui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bi.baseui.R;
import com.yy.mobile.util.log.MLog;

import io.reactivex.disposables.Disposable;

import java.io.Serializable;

public class SimpleTipsDialog extends DialogFragment {
    private Builder builder;
    private TextView label;
    private Disposable dismissable;
    private DialogListener listener;

    private static SimpleTipsDialog newInstance(Builder builder) {
        MLog.info("SimpeTipsDialog", "newInstance，" + builder);
        SimpleTipsDialog dialog = new SimpleTipsDialog();
        Bundle bundle = new Bundle();
        // Uses the same key that readArguments reads back, which lets the builder survive fragment
        // recreation.
        bundle.putSerializable("ARG_BUILDER", builder);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        // Runs after readArguments and in onCreate, so the style is fixed before the dialog is
        // built.
        applyStyle();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // With no dialog yet, this requests the layout inflater, which is where DialogFragment
        // builds its dialog, before the base onActivityCreated runs.
        if (getDialog() == null) {
            onGetLayoutInflater(savedInstanceState);
        }
        super.onActivityCreated(savedInstanceState);
    }


    private void applyStyle() {
        // STYLE_NO_FRAME leaves the window undecorated, so the inflated layout supplies the whole
        // look.
        setStyle(STYLE_NO_FRAME, R.style.SimpleDialog);

    }

    private void readArguments() {
        builder = (Builder) getArguments().getSerializable("ARG_BUILDER");
        MLog.info("SimpeTipsDialog", "builder: " + builder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        applyFullScreen();
        View view;
        // A layout id of 0 or below, including the -1 default, selects the built-in text layout.
        if (builder.layoutId > 0) {
            view = inflater.inflate(builder.layoutId, container, false);
        } else {
            view = inflater.inflate(R.layout.dialog_simple_text, container, false);
        }
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Set on the window attributes before the window is shown, so the animation applies
            // when the dialog appears.
            getDialog().getWindow().getAttributes().windowAnimations = R.style.UpToDownAnimation;
        }
        bindViews(view);
        return view;
    }

    private void applyFullScreen() {
        if (getDialog() != null && getDialog().getWindow() != null && builder.showFullScreen) {
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getDialog().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    }


    private void bindViews(View view) {
        // Any custom layout must contain views with the ids label and parent, because both are
        // used here without null checks.
        label = view.findViewById(R.id.label);
        // Empty content leaves whatever text the layout defines.
        if (!TextUtils.isEmpty(builder.content)) {
            label.setText(builder.content);
        }
        View parent = view.findViewById(R.id.parent);
        // -1 is the "unset" value, which keeps the layout's own background.
        if (builder.backGroundColor != -1) {
            parent.setBackgroundColor(builder.backGroundColor);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();

        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Height is given in dp and defaults to 25 dp when not positive. Width always
                // matches the parent, and at density 3 the default height is 75 px.
                if (builder.dialogDpHeight > 0) {
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                            dpToPx(builder.dialogDpHeight));
                } else {
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                            dpToPx(25));
                }
                // A non-focusable window does not take key focus, so the screen beneath keeps
                // receiving key input while the tip is shown.
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                dialog.getWindow().setGravity(Gravity.TOP);
            }
            // The canceledOnTouchOutside option is passed to setCancelable, so it decides whether
            // the tip can be cancelled at all.
            dialog.setCancelable(builder.canceledOnTouchOutside);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissable != null) {
            dismissable.dispose();
        }
        if (listener != null) {
            listener.onDismiss();
        }
    }

    private int dpToPx(int dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Uses the system display density and truncates the result to whole pixels.
        return (int) (dp * density);
    }


    public interface DialogListener extends Serializable {
        void onDismiss();
    }


    /**
     * Serializable so the arguments bundle can hold it. Defaults: cancelable, not full screen,
     * layout background kept, default layout, and 25 dp height.
     */
    public static class Builder implements Serializable {
        private boolean showFullScreen;
        private String content;
        private boolean canceledOnTouchOutside = true;
        @ColorInt
        private int backGroundColor = -1;
        int dialogDpHeight = -1;
        int layoutId = -1;

        public Builder showFullScreen(boolean isShowFullScreen) {
            showFullScreen = isShowFullScreen;
            return this;
        }

        public Builder backGroundColor(@ColorInt int colorInt) {
            backGroundColor = colorInt;
            return this;
        }

        public Builder text(String content) {
            this.content = content;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder dialogDpHeight(int dpHeight) {
            dialogDpHeight = dpHeight;
            return this;
        }

        public Builder layoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public SimpleTipsDialog build() {
            return newInstance(this);
        }

    }
}
