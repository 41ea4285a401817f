/*
 * Draws a rounded shadow behind the children of a FrameLayout. The setters only store dy, corner
 * radius, shadow radius and colour in fields. invalidateShadow copies them into the paint's shadow
 * layer and asks for a redraw, and onSizeChanged calls it on each resize unless that is turned
 * off. dispatchDraw paints the rounded shape before the children, so the shadow sits under them.
 */
package com.bi.baseui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that draws a rounded shadow (colour, blur radius, vertical offset dy) behind its
 * content.
 */
public class ShadowLayout extends FrameLayout {
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF shadowRect = new RectF();
    private float dy;
    private float cornerRadius;
    private float shadowRadius;
    private int shadowColor;
    private boolean invalidateShadowOnSizeChanged = true;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // Drawing into a software layer makes the paint's blurred shadow layer show around the
        // drawn shape.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * None of these setters redraw. Their values show only after invalidateShadow or the next
     * resize.
     */
    public void setDy(float dy) {
        this.dy = dy;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public void setInvalidateShadowOnSizeChanged(boolean invalidate) {
        this.invalidateShadowOnSizeChanged = invalidate;
    }

    /** Draws the shadow again with the current settings. */
    public void invalidateShadow() {
        shadowPaint.setColor(shadowColor);
        // A radius of 0 or less clears the shadow layer, so only the rounded shape in the plain
        // colour is drawn.
        if (shadowRadius > 0) {
            shadowPaint.setShadowLayer(shadowRadius, 0, dy, shadowColor);
        } else {
            shadowPaint.clearShadowLayer();
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (invalidateShadowOnSizeChanged) {
            invalidateShadow();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The shape is skipped when the colour's alpha byte is 0, as with the default colour 0.
        // The rectangle is inset by shadowRadius on every side to leave room for the blur. For
        // example, a 200x100 view with radius 10 draws from 10 to 190 across and from 10 to 90
        // down.
        if ((shadowColor >>> 24) != 0) {
            shadowRect.set(shadowRadius, shadowRadius, getWidth() - shadowRadius, getHeight() - shadowRadius);
            canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, shadowPaint);
        }
        super.dispatchDraw(canvas);
    }
}
