/*
 * Abstract base for one editing tool that a host view drives and draws. The host passes touch
 * coordinates already mapped into image space, lets the tool paint onto a canvas using the host's
 * matrix, and asks it about undo and redo. Width, color, mask mode and size changes are optional
 * hooks that do nothing here, and state is saved to and restored from a Bundle.
 */
package com.dralavo.davinci.editor.segment;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.MotionEvent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class BaseSegmentOperate {

    ISegmentHost host;

    public BaseSegmentOperate(ISegmentHost host) {
        this.host = host;
    }

    /**
     * touchX and touchY are in image coordinates, not view coordinates; the raw event is passed
     * along for its action.
     */
    public abstract void onTouch(MotionEvent event, float touchX, float touchY);

    public abstract void draw(Canvas canvas);

    public abstract boolean canUndo();

    public abstract boolean canRedo();

    public abstract void undo();

    public abstract void redo();

    public abstract void setActive(boolean active);

    public void onSizeChanged(int w, int h, int oldw, int oldh) {

    }

    public void setPaintWidth(int width) {
    }

    public void setPaintColor(int color) {
    }

    public void setMaskMode(boolean isMaskMode) {
    }

    public interface OnAnimateProcessorListener {
        /**
         * The returned int is the id later passed to onRemoveAnimate to cancel that animation.
         */
        int onAddAnimate(float fromX, float fromY, float toX, float toY);

        //id: 需要取消的动画ID
        void onRemoveAnimate(int id);
    }

    public interface OnAnchorProcessorListener {
        /**
         * The returned handle is what removeAnchor expects to remove this anchor.
         */
        int addAnchor(float x, float y);

        void removeAnchor(int anchorHandle);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SelectedState {
    }

    public interface OnSelectedStateListener {

        void onStateChanged(@SelectedState int state);
    }

    public @SelectedState
    int getSelectedState() {
        // 0 means nothing is selected; the host treats any other value as selected.
        return 0;
    }

    private float[] matrixValues = new float[9];

    /**
     * Reads the horizontal scale of the matrix. The values array is reused across calls, so
     * concurrent calls on one instance would overwrite each other's values.
     */
    public final float getScale(Matrix matrix) {
        matrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    public abstract void saveState(Bundle bundle);

    public abstract void restoreState(Bundle bundle);
}
