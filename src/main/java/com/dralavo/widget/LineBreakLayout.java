/*
 * Arranges child views left to right and starts a new row when the next child would pass the right
 * padding edge. It also offers fixed column widths, a line limit, horizontal gravity per row, and
 * filled divider strips between children. Children can come from an Adapter, whose change notices
 * rebind or rebuild them, and clicks are forwarded with each child's position. onMeasure computes
 * the size and stores measuredCount, the number of leading children that fit; onLayout places only
 * that many, so it relies on the measure before it. dispatchDraw builds the dividers from the
 * laid-out child bounds.
 */
package com.dralavo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import com.dralavo.commonutil.util.DisplayUtil;
import com.yy.commonui.R;

/**
 * 自动换行的布局
 */
public class LineBreakLayout extends ViewGroup {
    /**
     * Both spacings are replaced with 10dp in readAttributes, which every constructor calls, so
     * these initial values never take effect.
     */
    private int verticalSpacing = 20;
    private int horizontalSpacing = 20;
    /**
     * Top and bottom inset of vertical divider strips; nothing in this class changes it from 0.
     */
    private int dividerInset = 0;
    /**
     * -1 means no line limit; only the free-flow branch of onMeasure reads it.
     */
    private int maxLines = -1;

    /**
     * A positive value switches onMeasure to equal-width cells; -1 keeps the free-flow mode.
     */
    private int numColumns = -1;

    /**
     * Count of leading children that onLayout positions; each onMeasure resets it and
     * limitChildCount can only lower it.
     */
    private int measuredCount = 0;
    /**
     * Set by setDivider and never cleared in this class.
     */
    private boolean showDividers = false;

    private Path dividerPath;
    private Paint dividerPaint;

    // 每一列的宽度: （可用宽度 - 所有水平间距） / 列数
    private int columnWidth;

    private int gravity = Gravity.NO_GRAVITY;

    /**
     * Scratch rects reused by onLayout for Gravity.apply, so no Rect is created per row.
     */
    private Rect rect;
    private Rect gravityRect;

    public LineBreakLayout(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public LineBreakLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public LineBreakLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private Adapter adapter;
    private DataSetObserver adapterObserver;

    /**
     * The old adapter's observer is unregistered first so that adapter no longer rebuilds this
     * layout; passing null detaches it but leaves the current children in place.
     */
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            if(adapterObserver != null) {
                this.adapter.unregisterDataSetObserver(adapterObserver);
            }
        }

        this.adapter = adapter;
        if (this.adapter != null) {
            adapterObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    refreshChildren();
                }
            };
            this.adapter.registerDataSetObserver(adapterObserver);
            // Children are built at once, so views appear without waiting for a data change.
            refreshChildren();
        }
    }

    /**
     * 数据改变后刷新数据
     */
    private void refreshChildren() {
        // Extra trailing children are removed first, e.g. 7 children and an adapter count of 4
        // removes indices 4 to 6.
        int cCount = getChildCount();
        int adapterCount = adapter.getCount();
        if (cCount > adapterCount) {
            removeViews(adapterCount, cCount - adapterCount);
        }

        for (int i = 0; i < adapterCount; i++) {
            if (i < getChildCount()) {
                View child = getChildAt(i);
                // The view returned here is discarded, so the adapter must bind its data into the
                // convertView it is given.
                adapter.getView(i, child, this);

            } else {
                View child = adapter.getView(i, null, this);
                // A null view is not added, so later children sit at a lower index than their
                // adapter position.
                if (child != null) {
                    attachClickListener(child, i);
                    addView(child);
                }
            }
        }
    }

    /**
     * The 10dp defaults are set first so that XML attributes, when present, override them; with
     * null attrs only these defaults and the drawing helpers are set up.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        verticalSpacing = DisplayUtil.dpToPx(10.0F);
        horizontalSpacing = DisplayUtil.dpToPx(10.0F);
        rect = new Rect();
        gravityRect = new Rect();

        dividerPaint = new Paint();
        dividerPath = new Path();

        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.LineBreakLayout);
            // 获取属性的值
            setGravity(array.getInteger(R.styleable.LineBreakLayout_android_gravity, Gravity.NO_GRAVITY));
            setVerticalSpacing(array.getDimensionPixelSize(R.styleable.LineBreakLayout_android_verticalSpacing, verticalSpacing));
            setHorizontalSpacing(array.getDimensionPixelSize(R.styleable.LineBreakLayout_android_horizontalSpacing, horizontalSpacing));
            setNumColumns(array.getInt(R.styleable.LineBreakLayout_android_numColumns, numColumns));

            //分隔线
            if (array.hasValue(R.styleable.LineBreakLayout_android_divider)){
                // The divider is enabled only when the attribute is present, because setDivider
                // also switches dividers on.
                setDivider(array.getColor(R.styleable.LineBreakLayout_android_divider, Color.TRANSPARENT));
            }
            array.recycle();
        }
    }


    /**
     * In column mode every child is forced to columnWidth; otherwise children keep their own
     * measured size and rows wrap by width, subject to maxLines.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

        int childViewCount = getChildCount();
        int widthLine = 0, lineNums = 0;
        int heightLine = 0, height = 0;

        measuredCount = 0;

        if (numColumns > 0) {
            // 去除padding后可用的控件宽度
            int availbaleWidth = (int) ((parentWidth - getPaddingLeft() - getPaddingRight()) * 1.0f);
            // (每一行的宽度 - 子控件之间的水平padding) / 个数 = 每个控件的宽度.
            columnWidth = (int)((availbaleWidth - (numColumns - 1) * horizontalSpacing * 1.0f) / numColumns);

            // Integer division counts full rows: 5 children in 3 columns gives 1, and 2 children
            // gives 0. This only decides below whether the width shrinks to the content.
            lineNums = (int) (childViewCount * 1.0f / numColumns);
            for (int i = 0; i < childViewCount; i++) {
                measuredCount += 1;
                View amechildView = getChildAt(i);

                // Width is forced to the cell width. Height uses UNSPECIFIED, so each
                // child takes its own height.
                amechildView.measure(
                        getChildMeasureSpec(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY), 0, LayoutParams.MATCH_PARENT),
                        getChildMeasureSpec(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED), 0, LayoutParams.WRAP_CONTENT));

                int childViewWidth = amechildView.getMeasuredWidth();
                int childViewHeight = amechildView.getMeasuredHeight();
                // GONE children still fill a cell here. At i = 0 heightLine is 0 and no spacing is
                // added, so height starts at 0.
                if (i % numColumns == 0) {
                    widthLine = childViewWidth;
                    // Example with 5 children of height 100, 3 columns and spacing 20: height
                    // becomes 120 at i = 3, and the last row's 100 is added after the loop, for
                    // 220.
                    height += heightLine + (i == 0 ? 0 : verticalSpacing);
                    heightLine = childViewHeight;
                } else {
                    widthLine += childViewWidth;
                    heightLine = Math.max(heightLine, childViewHeight);
                }

                // A spacing follows every child, so a single row's width ends with one extra
                // horizontalSpacing.
                widthLine += horizontalSpacing;
            }

        } else {
            measureChildren(widthMeasureSpec, heightMeasureSpec);//系统自测量所有child函数

            for (int i = 0; i < childViewCount; i++) {
                measuredCount += 1;

                View amechildView = getChildAt(i);

                int childViewWidth = amechildView.getMeasuredWidth();
                int childViewHeight = amechildView.getMeasuredHeight();
                int childViewVisibility = amechildView.getVisibility();

                // GONE children are still counted in measuredCount but take no width, matching
                // onLayout, which skips them.
                if (childViewVisibility != GONE) {
                    widthLine += childViewWidth;

                    // 超出可用宽度就需要换行了.
                    if (widthLine > (parentWidth - getPaddingLeft() - getPaddingRight()) ) {
                        // 行数够了直接跳出循环即可.
                        if(maxLines!=-1 && lineNums>=(maxLines-1)){
                            // 当前child不再显示
                            measuredCount -= 1;
                            break;
                        }
                        // Example with maxLines 2: the first wrap raises lineNums to 1; at the
                        // second wrap 1 >= 1, so that child and all later ones are left out of
                        // measuredCount.
                        lineNums += 1;
                        // The finished row's height and one spacing are added; the new row's
                        // height waits in heightLine until after the loop.
                        height = height + heightLine + verticalSpacing;
                        widthLine = childViewWidth;
                        heightLine = childViewHeight;
                    } else {
                        heightLine = Math.max(heightLine, childViewHeight);
                    }

                    widthLine += horizontalSpacing;
                }
            }
        }

        /*
         *  w h  记录本Layout的实际宽高
         */
        int w = parentWidth;
        // The last row's height arrives through heightLine here, because the loops add a row's
        // height only when the next row begins.
        int h = heightMode == MeasureSpec.EXACTLY ? parentHeight : height + heightLine + getPaddingTop() + getPaddingBottom();
        /*
         * 如果子视图只有一行,则按子视图的实际宽度设定本视图的宽
         */
        if (lineNums == 0) {
            // The width shrinks to the content only when no row was completed, and then it
            // includes the trailing horizontalSpacing.
            w = widthMode == MeasureSpec.EXACTLY ? parentWidth : widthLine + getPaddingLeft() + getPaddingRight();
        }

        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? parentWidth : w, heightMode == MeasureSpec.EXACTLY ? parentHeight : h);
    }



    /**
     * Rows are formed again by width here, not by column count, and GONE children are skipped
     * without taking a cell.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int childViewLeft = getPaddingLeft();
        int childViewRight = width - getPaddingRight();

        int childViewTop = getPaddingTop();
        int lineHeight = 0;

        for (int i = 0; i < measuredCount; i++) {
            View childView = getChildAt(i);

            if (childView != null) {
                int childViewWidth = childView.getMeasuredWidth();
                int childViewHeight = childView.getMeasuredHeight();

                if (childView.getVisibility() != GONE) {
                    // i == 0 makes the first child open a row, so its gravity offset is computed
                    // too.
                    if (childViewLeft + childViewWidth > childViewRight || i == 0) {
                        // Example: a previous row of height 100 with spacing 20 moves the next
                        // row's top down by 120.
                        childViewTop += lineHeight + (i == 0 ? 0 : verticalSpacing);

                        rect.set(getPaddingLeft(), childViewTop, width - getPaddingRight(), childViewTop + childViewHeight);

                        childViewLeft = getPaddingLeft();
                        if (Gravity.isHorizontal(gravity)) {
                            // With horizontal gravity the whole row is aligned inside rect. For
                            // example, CENTER_HORIZONTAL with 1000 px of content width and a 600
                            // px row starts the row at 200.
                            int lineWidth = measureLineWidth(i, childViewLeft, childViewRight);
                            Gravity.apply(gravity, lineWidth, childViewHeight, rect, gravityRect);
                            childViewLeft = gravityRect.left;
                        }

                        // Row height comes from the opening child and grows with later ones, so
                        // children in a row share their top edge.
                        lineHeight = childViewHeight;
                    } else {
                        lineHeight = Math.max(lineHeight, childViewHeight);
                    }

                    childView.layout(childViewLeft, childViewTop, childViewLeft + childViewWidth, childViewTop + childViewHeight);
                    childViewLeft += childViewWidth + horizontalSpacing;
                }
            }
        }
    }


    /**
     * 计算一个行的宽度
     *
     * @param startIndex  取从哪个childView开始的宽度
     * @param startLeft   childView的左边
     * @param rightBorder 最右边的边界
     */
    private int measureLineWidth(int startIndex, int startLeft, int rightBorder) {
        int lineWidth = 0;
        int childCount = getChildCount();
        for (int i = startIndex; startLeft < rightBorder && i < childCount; i++) {
            View childView = getChildAt(i);

            int childViewWidth = childView.getMeasuredWidth();
            int childViewVisibility = childView.getVisibility();

            if (childViewVisibility != GONE) {
                // The row ends at the first visible child that would cross rightBorder, which is
                // the same wrap test onLayout uses.
                if (startLeft + childViewWidth > rightBorder) {
                    break;
                }
                lineWidth += childViewWidth + horizontalSpacing;
                startLeft += childViewWidth + horizontalSpacing;
            }
        }

        // The trailing spacing is dropped, e.g. widths 100 and 200 with spacing 20 give 340 - 20 =
        // 320.
        if (lineWidth > 0) {
            lineWidth -= horizontalSpacing;
        }
        return lineWidth;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if(showDividers) {
            // The path is rebuilt from the current child bounds on every draw and painted after
            // super.dispatchDraw, so the strips lie on top of the children.
            dividerPath.reset();
            //drawDividers
            int childCount = getChildCount();

            View preChild = null;
            for (int i = 0; i < childCount; i++) {
                View childView = getChildAt(i);

                if (preChild != null) {
                    // At a row start, found through numColumns, a full-width band fills the gap
                    // between the previous child's bottom and this child's top, and a strip is
                    // added to the right of this child.
                    if (i > 0 && i % numColumns == 0) {

                        dividerPath.addRect(0, preChild.getBottom(),
                                getWidth(), childView.getTop(), Path.Direction.CW);

                        dividerPath.addRect(childView.getRight(), childView.getTop() + dividerInset,
                                childView.getRight() + horizontalSpacing,
                                childView.getBottom() - dividerInset, Path.Direction.CW);

                    } else if ((i % numColumns) <= numColumns) {
                        // Within a row, the gap between the previous child's right edge and this
                        // child's left edge is filled, inset by dividerInset at top and bottom.
                        dividerPath.addRect(preChild.getRight(), preChild.getTop() + dividerInset,
                                childView.getLeft(), childView.getBottom() - dividerInset, Path.Direction.CW);

                        // The last child, if it does not end its row, also gets a strip on its
                        // right side.
                        if (i == childCount - 1 && i % numColumns != (numColumns - 1)) {
                            dividerPath.addRect(childView.getRight(), childView.getTop() + dividerInset,
                                    childView.getRight() + horizontalSpacing,
                                    childView.getBottom() - dividerInset, Path.Direction.CW);
                        }
                    }
                }

                preChild = childView;
            }
            dividerPath.close();
            canvas.drawPath(dividerPath,dividerPaint);
        }
    }

    /**
     * How many children the last measure fitted within the line limit.
     */
    public int getMaxCount() {
        return measuredCount;
    }

    /**
     * Lays out at most count children until the next measure.
     */
    public void limitChildCount(int count) {
        measuredCount = Math.min(measuredCount, count);
    }

    /**
     * @param lines 显示最大行数
     */
    public void setMaxLine(int lines) {
        // Stored only; no relayout is requested here, and -1 means no limit again.
        this.maxLines = lines;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    public void setNumColumns(int numColumns) {
        // Values of 0 or below select free-flow mode in onMeasure; no relayout is requested here.
        this.numColumns = numColumns;
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public interface OnItemClickListener {
        void onItemClick(LineBreakLayout flowLayout, View itemView, int position);
    }

    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        // Clearing returns early. The old handlers stay attached but do nothing, because they read
        // the field when clicked.
        if (itemClickListener == null) {
            return;
        }

        // Existing children get listeners now; children that refreshChildren adds later get theirs
        // when they are created.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            attachClickListener(child, i);
        }
    }

    /**
     * The listener is read from the field at click time, so replacing it redirects clicks on every
     * child, while position stays the index given here.
     */
    private void attachClickListener(final View child, final int position) {
        if (itemClickListener == null) {
            return;
        }

        child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(LineBreakLayout.this, child, position);
                }
            }
        });
    }

    /**
     * 设置组件间分隔线的颜色并显示分隔线
     * @param color 组件间线的颜色
     */
    public void setDivider(int color){
        // Dividers cannot be switched off again, and their row starts are found through
        // numColumns.
        showDividers = true;
        dividerPaint.setColor(color);
    }
}
