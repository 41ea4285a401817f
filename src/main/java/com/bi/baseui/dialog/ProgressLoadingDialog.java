/*
 * Loading dialog fragment that shows a message and either a numeric progress ring or a looping
 * Lottie animation. A Builder gathers every option, is serialized into the fragment arguments by
 * build(), and is read back in onCreate. The style is applied in onCreate, the views are bound in
 * onCreateView, and the window size and cancel rules are applied in onStart. Callers then drive it
 * through setProgress, setMessage, setIndeterminate, showLoading and dismissLoading. Show and
 * dismiss failures are caught and logged, and dismiss and cancel events are passed on to an
 * optional DialogListener.
 */
package com.bi.baseui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.SimpleColorFilter;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;
import com.bi.baseui.R;
import com.bi.baseui.basecomponent.BaseDialogFragment;
import com.bi.baseui.widget.CircleProgressBar;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.io.Serializable;

public class ProgressLoadingDialog extends BaseDialogFragment {
    /**
     * Held only in this field and not in the arguments bundle, so an instance the system recreates
     * from its arguments has no listener until one is set again.
     */
    private DialogListener listener;
    private Builder builder;
    private CircleProgressBar progressBar;
    private LottieAnimationView indeterminateView;
    private TextView messageView;
    private ImageView iconView;

    @SuppressWarnings("all")
    private Runnable dismissTask = null;

    private static ProgressLoadingDialog newInstance(Builder builder) {
        MLog.info("ProgressLoadingDialog", "newInstance，" + builder);
        ProgressLoadingDialog dialog = new ProgressLoadingDialog();
        Bundle bundle = new Bundle();
        // Stored under the same key that readArguments reads back, so the builder survives
        // fragment recreation. Both keys must stay equal.
        bundle.putSerializable("ARG_BUILDER", builder);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readArguments must run before applyStyle, which reads builder. Both run in onCreate so
        // the style is set before the dialog is built.
        readArguments();
        applyStyle();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // When no dialog exists yet, this asks the base class for a layout inflater, which is
        // where DialogFragment builds its dialog, before the base onActivityCreated runs.
        if (getDialog() == null) {
            onGetLayoutInflater(savedInstanceState);
        }
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 对话框回调状态监听。
     */
    public void setDialogListener(DialogListener listener) {
        this.listener = listener;
    }

    private void applyStyle() {
        // A style id of 0 means none was given, so the library's LoadingDialog style is used.
        if (builder.styleId != 0) {
            setStyle(STYLE_NO_TITLE, builder.styleId);
        } else {
            setStyle(STYLE_NO_TITLE, R.style.LoadingDialog);
        }
    }

    private void readArguments() {
        // Throws when the fragment has no arguments, so instances must come from Builder.build()
        // and not from a bare constructor.
        builder = (Builder) getArguments().getSerializable("ARG_BUILDER");
        MLog.info("ProgressLoadingDialog", "builder: " + builder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        applyFullScreen();
        View view = inflater.inflate(R.layout.layout_dialog_progress_loading, container, false);
        bindViews(view);
        return view;
    }

    private void applyFullScreen() {
        // Does nothing unless the dialog and its window already exist and full screen was
        // requested.
        if (getDialog() != null && getDialog().getWindow() != null && builder.showFullScreen) {
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Hides the navigation bar in sticky immersive mode, so a swipe shows the bars only
            // for a while, and keeps the content laid out as if the bars were hidden.
            getDialog().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    }

    private void bindViews(View view) {
        messageView = view.findViewById(R.id.content);
        progressBar = view.findViewById(R.id.loading_progress);
        indeterminateView = view.findViewById(R.id.loading_progress_indeterminate);
        // The "**" key path matches every layer of the animation, so the whole indeterminate
        // animation is tinted white.
        final SimpleColorFilter porterDuffColorFilter = new SimpleColorFilter(Color.WHITE);
        final KeyPath keypath = new KeyPath("**");
        final LottieValueCallback<ColorFilter> colorFilterLottieValueCallback = new LottieValueCallback<>(porterDuffColorFilter);
        indeterminateView.addValueCallback(keypath, LottieProperty.COLOR_FILTER, colorFilterLottieValueCallback);
        iconView = view.findViewById(R.id.icon);
        if (messageView != null) {
            // With empty or null content the text view is hidden, and the single-line and
            // ellipsize options are not applied.
            if (!TextUtils.isEmpty(builder.content)) {
                messageView.setText(builder.content);
                messageView.setSingleLine(builder.singleLineText);
                messageView.setEllipsize(builder.ellipsizeText);
                messageView.setVisibility(View.VISIBLE);
            } else {
                messageView.setVisibility(View.GONE);
            }
        }
        setIndeterminate(builder.indeterminate);
    }

    public void setIndeterminate(boolean indeterminate) {
        // Before onCreateView has bound the views this call does nothing, and the builder's
        // indeterminate flag sets the first mode instead.
        if (progressBar != null && indeterminateView != null) {
            if (indeterminate) {
                progressBar.setVisibility(View.GONE);
                indeterminateView.setVisibility(View.VISIBLE);
                indeterminateView.playAnimation();
            } else {
                progressBar.setVisibility(View.VISIBLE);
                indeterminateView.setVisibility(View.GONE);
                indeterminateView.cancelAnimation();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Width and height are in pixels and are used only when both are non-zero.
                // Otherwise the window is 124 x 100 dp, for example 341 x 275 px at density 2.75.
                if (builder.width != 0 && builder.height != 0) {
                    dialog.getWindow().setLayout(builder.width, builder.height);
                } else {
                    dialog.getWindow().setLayout(dpToPx(124), dpToPx(100));
                }
            }
            // Touches outside the window cancel the dialog only if canceledOnTouchOutside is true
            // and the dialog is also cancelable.
            dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
            dialog.setCancelable(builder.cancelable);
            // Runs after the dialog-level setCancelable, so a false dialogFragmentCancelable
            // overrides builder.cancelable. A true value leaves the builder's setting in place.
            if (!builder.dialogFragmentCancelable) {
                setCancelable(false);
            }
        }
    }

    public void setProgress(float progress) {
        if (progressBar != null) {
            // Progress is a fraction from 0 to 1 that is scaled to an int and truncated: 0.425
            // becomes 42, and 0.999 becomes 99.
            progressBar.setProgress((int) (progress * 100));
        }
        // Reaching 1 or more dismisses the dialog, even when no progress bar is bound.
        if (progress >= 1f) {
            dismissLoading();
        }
    }

    public void setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
            messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        }
    }

    public void dismissLoading() {
        try {
            // dismiss() can throw, for example when the fragment is not attached, so the error is
            // logged rather than passed to the caller.
            dismiss();
            MLog.info("ProgressLoadingDialog", "Loading Fragment dismiss! Hash: %d Tag:%s", hashCode(), getTag());
        } catch (Exception e) {
            MLog.error("ProgressLoadingDialog", "loading dialog hide failed:" + e);
        }
    }

    public void showLoading(FragmentActivity context, String tag) {
        // A finishing activity is skipped without a log entry.
        if (context.isFinishing()) {
            return;
        }
        try {
            String validTag = tag;
            // A null or empty tag falls back to one shared default tag.
            if (TextUtils.isEmpty(validTag)) {
                validTag = "common_progress_loading";
            }
            // show() can throw after the activity has saved its state. Such failures are logged
            // and swallowed, so callers get no signal that the dialog did not appear.
            show(context.getSupportFragmentManager(), validTag);
        } catch (Exception e) {
            MLog.error("ProgressLoadingDialog", "loading dialog show failed:" + e);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        MLog.debug("ProgressLoadingDialog", "onAttach! Hash:%d Tag:%s", hashCode(), getTag());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        MLog.debug("ProgressLoadingDialog", "onDetach! Hash:%d Tag:%s", hashCode(), getTag());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        MLog.info("ProgressLoadingDialog", "onDismiss Hash:%d Tag:%s", hashCode(), getTag());
        if (listener != null) {
            // A user cancel reaches onCancel first and then this method, because Dialog.cancel()
            // also dismisses, so the listener hears about both.
            listener.onDismiss();
        }
        if (dismissTask != null) {
            YYTaskExecutor.removeRunnableFromMainThread(dismissTask);
        }
        dismissTask = null;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        MLog.info("ProgressLoadingDialog", "onCancel Hash:%d Tag:%s", hashCode(), getTag());
        if (listener != null) {
            listener.onCancel();
        }
    }

    private int dpToPx(int dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Uses the system display density and truncates the result: 25 dp at density 2.625 is
        // 65.625, which becomes 65 px.
        return (int) (dp * density);
    }

    public interface DialogListener extends Serializable {
        void onCancel();

        void onDismiss();
    }

    /**
     * Serializable so the fragment arguments can hold it. Defaults: cancelable both ways, message
     * text not forced to one line, truncation at the start, and size and style unset (0).
     */
    public static class Builder implements Serializable {
        private int styleId;
        private boolean indeterminate;
        private String content;
        private boolean canceledOnTouchOutside = true;
        private boolean cancelable = true;
        private boolean showFullScreen;
        private boolean singleLineText;
        private TextUtils.TruncateAt ellipsizeText = TextUtils.TruncateAt.START;
        /**
         * Controls the fragment-level cancel flag applied in onStart, separately from the
         * dialog-level cancelable.
         */
        private boolean dialogFragmentCancelable = true;

        public Builder showFullScreen(boolean isShowFullScreen) {
            showFullScreen = isShowFullScreen;
            return this;
        }

        public Builder indeterminate(boolean indeterminate) {
            this.indeterminate = indeterminate;
            return this;
        }

        public Builder text(String content) {
            this.content = content;
            return this;
        }

        public Builder style(@StyleRes int styleId) {
            this.styleId = styleId;
            return this;
        }

        public Builder height(int height) {
            // In pixels, and it takes effect only together with a non-zero width.
            this.height = height;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder singleLineText(boolean singleLineText) {
            this.singleLineText = singleLineText;
            return this;
        }

        public Builder ellipsizeStyle(TextUtils.TruncateAt truncateAt) {
            ellipsizeText = truncateAt;
            return this;
        }

        public Builder dialogFragmentCancelable(boolean cancelable) {
            dialogFragmentCancelable = cancelable;
            return this;
        }

        public ProgressLoadingDialog build() {
            // The only path into newInstance, so every dialog carries a builder in its arguments.
            return newInstance(this);
        }

        private int height;
        private int width;
    }
}
