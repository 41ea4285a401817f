// Stand-in for DragRecyclerView, a list that the app placed in the support library's package (not part of the
// served support library): a horizontal list lying on a bottom sheet; while a finger scrolls it, the sheet
// (its behavior view) does not take the drag.
package android.support.v4.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DragRecyclerView extends RecyclerView {
    private View behaviorView;

    public DragRecyclerView(Context context) {
        super(context);
    }

    public DragRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBehavior(View behaviorView) {
        this.behaviorView = behaviorView;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (behaviorView != null && e.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(e);
    }
}
