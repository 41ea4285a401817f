// Stand-in for DragView, a view that the app placed in the support library's package (not part of the served support
// library): the area outside a bottom sheet; a touch on it collapses the sheet.
package android.support.v4.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DragView extends View {
    private View sheet;

    public DragView(Context context) {
        super(context);
    }

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBehavior(View sheet) {
        this.sheet = sheet;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sheet != null && event.getAction() == MotionEvent.ACTION_UP) {
            BottomSheetBehavior.from(sheet).setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        return sheet != null;
    }
}
