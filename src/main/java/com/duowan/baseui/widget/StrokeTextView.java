/*
 * Text view that draws an outline behind its own text using a second, unattached TextView with a
 * stroked paint. The helper is built from the same attributes, so it shares text size and style.
 * It is kept in step by mirroring text, layout params, measure and layout. onDraw paints the
 * stroked copy first and the normal text on top.
 */
package com.duowan.baseui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

public class StrokeTextView extends AppCompatTextView {
    private TextView strokeView =null;

    public StrokeTextView(Context context) {
        super(context);
        strokeView=new TextView(context);
        init();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeView=new TextView(context,attrs);
        init();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        strokeView=new TextView(context,attrs,defStyle);
        init();

    }
    /**
     * Sets the default outline to a 4px stroke in a fixed color, with gravity copied from this
     * view at construction time.
     */
    public void init(){
        TextPaint paint = strokeView.getPaint();
        paint.setStrokeWidth(4);
        paint.setStyle(Paint.Style.STROKE);
        strokeView.setTextColor(Color.parseColor("#cc000000"));
        strokeView.setGravity(getGravity());
    }
    public void setStrokeWidth(int width){
        strokeView.getPaint().setStrokeWidth(width);
    }
    public void setStrokeColor(int color){
        strokeView.setTextColor(color);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        strokeView.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence txt=   strokeView.getText();
        // The helper's text is synced on each measure pass because it never sees setText calls
        // made on this view.
        if(txt==null||!txt.equals(getText())){
            strokeView.setText(getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        strokeView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        strokeView.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Order matters: the stroked copy is drawn first, so the regular fill covers its inner
        // half and only the outer edge shows.
        strokeView.draw(canvas);
        super.onDraw(canvas);
    }

}
