/*
 * Draws a vertical strip of index labels, one per row, and turns touches on it into a selected
 * label. Labels come from a string array resource and can be replaced. Colors, sizes and row
 * height come from resources and may be overridden by XML attributes. onMeasure divides the padded
 * height evenly into rows and records the top padding. onDraw and dispatchTouchEvent both use that
 * row height and offset, so drawn rows and touch mapping stay aligned. The selected row gets its
 * own color, size and bold face, and a listener hears letter changes and touch start and end.
 */
package com.duowan.baseui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.duowan.baseui.R;

import java.util.Arrays;
import java.util.List;

public class QuickSideBarView extends View {

    private List<String> letters;


    private int mTextColor;

    private float mTextSize;

    private int chooseTextColor;

    private float chooseTextSize;

    private Paint mPaint;

    /**
     * -1 means no label is selected; dispatchTouchEvent sets this value and onDraw highlights the
     * matching row.
     */
    private int currentIndex = -1;

    private int mWidth;

    private int mHeight;

    /**
     * Replaced in onMeasure whenever there is at least one label, so the resource or attribute
     * value only applies while the list is empty.
     */
    private float itemHeight;

    private float offsetY;

    private OnQuickSideBarTouchListener listener;

    public void setOnQuickSideBarTouchListener(OnQuickSideBarTouchListener listener) {
        this.listener = listener;
    }

    public QuickSideBarView(Context context) {
        this(context, null);
    }

    public QuickSideBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public QuickSideBarView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);

        mPaint = new Paint();

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Arrays.asList gives a fixed-size list backed by the resource array.
        letters = Arrays.asList(context.getResources().getStringArray(R.array.quickSideBarLetters));
        mTextColor = context.getResources().getColor(android.R.color.black);
        chooseTextColor = context.getResources().getColor(android.R.color.black);
        mTextSize = context.getResources().getDimensionPixelSize(R.dimen.textSize_quicksidebar);
        chooseTextSize = context.getResources().getDimensionPixelSize(R.dimen.textSize_quicksidebar_choose);
        itemHeight = context.getResources().getDimension(R.dimen.height_quicksidebaritem);

        if (attrs != null) {

            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.QuickSideBarView);

            mTextColor = typedArray.getColor(R.styleable.QuickSideBarView_sidebarTextColor, mTextColor);
            chooseTextColor = typedArray.getColor(R.styleable.QuickSideBarView_sidebarTextColorChoose, chooseTextColor);
            mTextSize = typedArray.getDimension(R.styleable.QuickSideBarView_sidebarTextSize, mTextSize);
            chooseTextSize = typedArray.getDimension(R.styleable.QuickSideBarView_sidebarTextSizeChoose, chooseTextSize);
            itemHeight = typedArray.getDimension(R.styleable.QuickSideBarView_sidebarItemHeight, itemHeight);
            typedArray.recycle();
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < letters.size(); i++) {

            mPaint.setColor(mTextColor);
            mPaint.setAntiAlias(true);
            mPaint.setTextSize(mTextSize);
            // The highlighted row overrides the base color and size set just above, and adds a
            // bold face.
            if (i == currentIndex) {
                mPaint.setColor(chooseTextColor);
                mPaint.setFakeBoldText(true);
                mPaint.setTypeface(Typeface.DEFAULT_BOLD);
                mPaint.setTextSize(chooseTextSize);
            }

            Rect bounds = new Rect();
            mPaint.getTextBounds(letters.get(i), 0, letters.get(i).length(), bounds);

            // Centers the glyph in its row. With itemHeight 20 and a 12px-tall glyph, the glyph
            // top sits 4px into the row, plus the top padding. bounds.top is negative (from the
            // baseline up to the glyph top), so subtracting it gives the baseline y that drawText
            // needs.
            float top = i * itemHeight + (int) (0.5 * (itemHeight - bounds.height())) + offsetY;
            int left = (int) (0.5 * (mWidth - bounds.width()));
            canvas.drawText(letters.get(i), left, top - bounds.top, mPaint);

            // Resetting restores every paint setting, so the bold face and larger size of the
            // selected row do not carry over. It also clears anti-aliasing, which is why that is
            // set again at the start of each pass.
            mPaint.reset();
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mHeight = getMeasuredHeight();
        mWidth = getMeasuredWidth();
        offsetY = getPaddingTop();
        if (!letters.isEmpty()) {
            // The division is between ints, so the row height is truncated. For example, 540px of
            // content over 26 labels gives 20, not 20.77, leaving a few pixels unused at the
            // bottom.
            itemHeight = (mHeight - getPaddingTop() - getPaddingBottom()) / letters.size();
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        int action = event.getAction();
        float y = event.getY();

        int lastIndex = currentIndex;
        // The cast truncates toward zero. With offsetY 10 and itemHeight 20, a touch at y=55 maps
        // to row 2, and a touch at y=5 gives -0.25, which becomes row 0 rather than a negative
        // index.
        int index = (int) ((y - offsetY) / itemHeight);

        // Releasing clears the highlight and reports the end of touching; the last letter is not
        // reported again.
        if (action == MotionEvent.ACTION_UP) {
            currentIndex = -1;
            if (listener != null) {
                listener.onTouchingChanged(false);
            }
            invalidate();
        } else {

            // The listener only hears about row changes, and only for rows inside the list; moving
            // outside the rows keeps the previous selection.
            if (lastIndex != index) {
                if (index >= 0 && index < letters.size()) {
                    currentIndex = index;
                    if (listener != null) {

                        Rect bounds = new Rect();
                        mPaint.getTextBounds(letters.get(currentIndex), 0, letters.get(currentIndex).length(), bounds);
                        // Uses the same vertical centering as onDraw to give the glyph top of the
                        // selected row, measured from this view's top.
                        float top = currentIndex * itemHeight + (int) (0.5 * (itemHeight - bounds.height())) + offsetY;

                        listener.onLetterChanged(letters.get(index), currentIndex, top);
                    }
                }
                invalidate();
            }

            if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (listener != null) {
                    listener.onTouchingChanged(false);
                }
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (listener != null) {
                    listener.onTouchingChanged(true);
                }
            }
        }

        // Consuming every event keeps the whole gesture, including moves and the final up, coming
        // to this view.
        return true;
    }

    public OnQuickSideBarTouchListener getListener() {
        return listener;
    }

    public List<String> getLetters() {
        return letters;
    }

    /**
     * Row height is only recalculated in onMeasure, so the new list uses the current row height
     * until the next measure pass.
     */
    public void setLetters(List<String> letters) {
        this.letters = letters;
        invalidate();
    }

    /**
     * QuickSideBar的触摸事件监听
     */
    public interface OnQuickSideBarTouchListener {

        /**
         * 触摸侧边栏不同的字母改变
         *
         * @param letter       手指位置字母
         * @param currentIndex 当前选中字母的下标
         * @param top          当前选中字母距离控件顶部距离
         */
        void onLetterChanged(String letter, int currentIndex, float top);


        /**
         * 触摸状态发生改变
         *
         * @param touching，true，触摸中，false结束触摸
         */
        void onTouchingChanged(boolean touching);

    }
}
