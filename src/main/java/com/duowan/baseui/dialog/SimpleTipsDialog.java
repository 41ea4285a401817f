/*
 * The whole Builder is kept: build puts it into the arguments as a Serializable and onCreate reads
 * it back, so a fragment the framework recreates still has its settings. onCreateView inflates the
 * builder's layout and fills in the label and background. onStart then turns the frameless window
 * into a full-width, non-focusable strip pinned to the top. show adds it to a fragment's child
 * manager under a fixed tag.
 */
package com.duowan.baseui.dialog;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.Serializable;

/**
 * A one-line tip shown as a strip at the top of the screen (a "saved" note): its text, layout
 * (holding R.id.label and R.id.parent), background and height come from the builder.
 */
public class SimpleTipsDialog extends DialogFragment {
    private Builder builder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        builder = (Builder) getArguments().getSerializable("ARG_BUILDER");
        // No frame with theme 0 (the default for that style) leaves only the inflated layout in
        // the window, with no dialog title or border.
        setStyle(STYLE_NO_FRAME, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(builder.layoutId, container, false);
        TextView label = view.findViewById(com.duowan.minivideo.main.R.id.label);
        if (!TextUtils.isEmpty(builder.content)) {
            label.setText(builder.content);
        }
        // -1 marks the colour as unset. Opaque white (0xFFFFFFFF) is also -1 as an int, so it
        // can't be set here and the layout's own background stays.
        if (builder.backGroundColor != -1) {
            view.findViewById(com.duowan.minivideo.main.R.id.parent).setBackgroundColor(builder.backGroundColor);
        }
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null && builder.showFullScreen) {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            float density = Resources.getSystem().getDisplayMetrics().density;
            // The height in dp is scaled by the system density. Unset gives 25 dp, which at
            // density 3.0 is 75 px. The cast truncates, so 25 at 2.625 gives 65 px.
            int dp = builder.dialogDpHeight > 0 ? builder.dialogDpHeight : 25;
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) (dp * density));
            // A non-focusable window leaves key events and input focus with the screen below.
            // setFlags with the same flag as its mask turns on just that bit.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            window.setGravity(Gravity.TOP);
            // This governs only the back key: the builder's canceledOnTouchOutside drives
            // setCancelable, not outside taps.
            dialog.setCancelable(builder.canceledOnTouchOutside);
        }
    }

    public void show(Fragment fragment) {
        if (fragment != null && fragment.isAdded()) {
            // commitAllowingStateLoss queues the add, so the dialog appears on a later frame, and
            // a show after the host has saved its state doesn't throw.
            fragment.getChildFragmentManager().beginTransaction().add(this, "SimpleTipsDialog")
                    .commitAllowingStateLoss();
        }
    }

    public static class Builder implements Serializable {
        private boolean showFullScreen;
        private String content;
        private boolean canceledOnTouchOutside = true;
        @ColorInt
        private int backGroundColor = -1;
        private int dialogDpHeight = -1;
        private int layoutId;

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
            SimpleTipsDialog dialog = new SimpleTipsDialog();
            Bundle bundle = new Bundle();
            bundle.putSerializable("ARG_BUILDER", this);
            dialog.setArguments(bundle);
            return dialog;
        }
    }
}
