/*
 * A BottomSheetDialog that opens showing all of its content. Both setContentView overloads that
 * take a View remember that view, and onStart measures it to set the sheet's peek height,
 * collapses the sheet and pins it to the top centre of its coordinator. Content set by layout id
 * is not recorded, so in that case onStart makes no adjustment.
 */
package com.dorvarex.callme.framework.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class CommonBottomSheetDialog extends BottomSheetDialog {
    private View contentView;

    public CommonBottomSheetDialog(@NonNull Context context) {
        super(context);
    }

    public CommonBottomSheetDialog(@NonNull Context context, int i) {
        super(context, i);
    }

    @Override // com.google.android.material.bottomsheet.BottomSheetDialog
    protected void onStart() {
        super.onStart();
        adjustPeekHeight();
    }

    @Override // com.google.android.material.bottomsheet.BottomSheetDialog, android.app.Dialog
    public void setContentView(View view) {
        super.setContentView(view);
        this.contentView = view;
    }

    @Override // com.google.android.material.bottomsheet.BottomSheetDialog, android.app.Dialog
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        this.contentView = view;
    }

    private void adjustPeekHeight() {
        View view = this.contentView;
        if (view == null) {
            return;
        }
        // The parent must be the sheet view inside a CoordinatorLayout with a BottomSheetBehavior,
        // or from() and the later LayoutParams cast both fail.
        View parent = (View) view.getParent();
        BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
        // measure(0, 0) passes UNSPECIFIED specs, so the measured height is the content's natural
        // height, not one capped by the screen.
        this.contentView.measure(0, 0);
        behavior.setPeekHeight(this.contentView.getMeasuredHeight());
        // Collapsed, which with this peek shows the whole content.
        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        parent.setLayoutParams(layoutParams);
    }
}
