/*
 * A loading spinner shown as a dialog fragment. Its settings come from a Serializable Builder that
 * build() places in the arguments under "ARG_BUILDER". onCreate reads that builder back and picks
 * the style. onCreateView applies full screen and inflates the text and spinner views. onStart
 * sizes the window and routes key events to an optional OnKeyDownListener, and onDismiss notifies
 * an optional DialogListener.
 */
package com.dorvarex.callme.framework.widget.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.StyleRes;

import com.dorvarex.callme.framework.R;
import com.opensource.svgaplayer.SVGAImageView;

import java.io.Serializable;

import tv.athena.klog.api.KLog;

public class LoadingDialog extends BaseDialogFragment implements DialogInterface.OnKeyListener {
    /**
     * This is set only from the arguments in onCreate, and every later callback reads it, so none
     * of them may run before onCreate.
     */
    private Builder builder;
    private DialogListener dialogListener;
    private TextView contentView;
    private OnKeyDownListener keyDownListener;
    private ProgressBar progressBar;
    private SVGAImageView svgaProgress;

    public interface DialogListener extends Serializable {
        void onDismiss();
    }

    /**
     * The builder goes into the arguments bundle rather than a field, so a fragment the system
     * recreates reads the same settings back in onCreate.
     */
    private static LoadingDialog newInstance(Builder builder) {
        KLog.log("LoadingDialog", "newInstance\uff0c" + builder);
        LoadingDialog loadingDialog = new LoadingDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ARG_BUILDER", builder);
        loadingDialog.setArguments(bundle);
        return loadingDialog;
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // readArguments must run first, because applyStyle and every later lifecycle method
        // dereference this.builder.
        readArguments();
        applyStyle();
    }

    /**
     * A styleId of 0 means none was given, so the default LoadingDialog style is used.
     */
    private void applyStyle() {
        if (this.builder.styleId != 0) {
            setStyle(STYLE_NO_TITLE, this.builder.styleId);
        } else {
            setStyle(STYLE_NO_TITLE, R.style.LoadingDialog);
        }
    }

    private void readArguments() {
        // This assumes the arguments came from newInstance; a LoadingDialog built any other way
        // has no bundle here.
        this.builder = (Builder) getArguments().getSerializable("ARG_BUILDER");
        KLog.log("LoadingDialog", "builder: " + this.builder);
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        applyFullScreen();
        View inflate = layoutInflater.inflate(R.layout.framework_dialog_loading, viewGroup, false);
        initViews(inflate);
        return inflate;
    }

    @Override // androidx.fragment.app.Fragment
    public void onActivityCreated(Bundle bundle) {
        // DialogFragment builds its dialog in onGetLayoutInflater, so calling it when no dialog
        // exists yet gives super.onActivityCreated a dialog to attach the view to.
        if (getDialog() == null) {
            onGetLayoutInflater(bundle);
        }
        super.onActivityCreated(bundle);
    }

    /**
     * Does nothing when there is no dialog or window, or when full screen was not requested. 4866
     * combines the system UI flags that hide navigation with sticky immersive mode.
     */
    private void applyFullScreen() {
        if (getDialog() == null || getDialog().getWindow() == null || !this.builder.showFullScreen) {
            return;
        }
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getDialog().getWindow().getDecorView().setSystemUiVisibility(4866);
    }

    private void initViews(View view) {
        this.contentView = (TextView) view.findViewById(R.id.content);
        // Null or empty text uses GONE, so the label takes no space beside the spinner.
        if (!TextUtils.isEmpty(this.builder.content)) {
            this.contentView.setText(this.builder.content);
            this.contentView.setVisibility(View.VISIBLE);
        } else {
            this.contentView.setVisibility(View.GONE);
        }
        this.svgaProgress = (SVGAImageView) view.findViewById(R.id.loading_progress);
        this.progressBar = (ProgressBar) view.findViewById(R.id.loading_progress_bar);
        // Old platforms fall back to a plain ProgressBar instead of the SVGA animation
        if (Build.VERSION.SDK_INT <= 19) {
            this.svgaProgress.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.VISIBLE);
            return;
        }
        this.svgaProgress.setVisibility(View.VISIBLE);
        this.progressBar.setVisibility(View.GONE);
        // A hardware layer for the SVGA animation.
        this.svgaProgress.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    @Override // androidx.fragment.app.DialogFragment, androidx.fragment.app.Fragment
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            if (dialog.getWindow() != null) {
                // If either size is 0, both sides fall back to 100 dp. For example, width 300 with
                // height 0 still gives a 100 × 100 dp window.
                if (this.builder.width == 0 || this.builder.height == 0) {
                    dialog.getWindow().setLayout(dpToPx(100), dpToPx(100));
                } else {
                    dialog.getWindow().setLayout(this.builder.width, this.builder.height);
                }
            }
            dialog.setCancelable(this.builder.canceledOnTouchOutside);
            // Key presses pass through onKey, so a listener set with setOnKeyDownListener can
            // intercept them.
            dialog.setOnKeyListener(this);
        }
    }

    @Override // androidx.fragment.app.DialogFragment, android.content.DialogInterface.OnDismissListener
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // The listener is called after the base dismissal logic has run.
        DialogListener dialogListener = this.dialogListener;
        if (dialogListener != null) {
            dialogListener.onDismiss();
        }
    }

    private int dpToPx(int i) {
        // The cast truncates: 15 dp at density 1.5 gives 22.5, which becomes 22 px.
        return (int) (i * getResources().getDisplayMetrics().density);
    }

    @Override // android.content.DialogInterface.OnKeyListener
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // The listener is read at event time, so it can be set after the dialog is shown;
        // returning false with no listener leaves the default key handling in place.
        OnKeyDownListener onKeyDownListener = this.keyDownListener;
        if (onKeyDownListener != null) {
            return onKeyDownListener.onKeyDown(dialogInterface, i, keyEvent);
        }
        return false;
    }

    public void setOnKeyDownListener(OnKeyDownListener onKeyDownListener) {
        this.keyDownListener = onKeyDownListener;
    }

    /**
     * The builder and every field in it must stay Serializable, because it travels in the
     * arguments bundle. Every field defaults to 0, false or null except canceledOnTouchOutside.
     */
    public static class Builder implements Serializable {
        private boolean canceledOnTouchOutside = true;
        private String content;
        /**
         * height and width are pixels passed straight to setLayout.
         */
        private int height;
        private boolean showFullScreen;
        private int styleId;
        private int width;

        public Builder showFullScreen(boolean showFullScreen) {
            this.showFullScreen = showFullScreen;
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

        public LoadingDialog build() {
            return LoadingDialog.newInstance(this);
        }
    }

    @Override // com.dorvarex.callme.framework.widget.dialog.BaseDialogFragment
    public String getDialogTag() {
        return "login_dialog";
    }
}
