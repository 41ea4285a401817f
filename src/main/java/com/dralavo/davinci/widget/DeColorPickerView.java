/*
 * Shows color swatches in a RecyclerView and tracks one selected color. setColorList fills
 * colorList, hands it to ColorAdapter and resets the selection to the first entry. ColorAdapter
 * draws a check mask on the item at its selectedPosition. A tap or setSelectedColor moves that
 * position, rebinds every item and reports the color to OnColorSelectedListener. The adapter is
 * created without data, so no swatch shows and setSelectedColor matches nothing until setColorList
 * has run.
 */
package com.dralavo.davinci.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dralavo.davinci.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 颜色选择器
 */
public class DeColorPickerView extends RecyclerView {

    /**
     * 颜色列表
     */
    public static final int[] PRESET_COLORS = {0xffffffff, 0xff000000, 0xffff4948, 0xffff7d3e,
            0xffffdd46, 0xff3fde82, 0xff4fe7f2, 0xff6cb0ff, 0xffbd8cff};

    /**
     * Same colors as PRESET_COLORS with a leading 0; bindColor outlines 0 entries with a 1dp
     * stroke.
     */
    public static final int[] PRESET_COLORS_WITH_NONE = {0,0xffffffff, 0xff000000, 0xffff4948, 0xffff7d3e,
            0xffffdd46, 0xff3fde82, 0xff4fe7f2, 0xff6cb0ff, 0xffbd8cff};

    /**
     * 屏幕密度
     */
    private float density = 0f;

    /**
     * 颜色适配器
     */
    private ColorAdapter colorAdapter;

    /**
     * 选择颜色
     */
    private int selectedColor = 0xffffffff;

    /**
     * 选择颜色回调
     */
    private OnColorSelectedListener onColorSelectedListener;

    /**
     * 存储颜色
     */
    private final List<Integer> colorList = new ArrayList<>();

    /**
     * Every constructor ends in init, so colorAdapter and density are set before any other method
     * runs.
     */
    public DeColorPickerView(Context context) {
        super(context);
        init(context);
    }

    public DeColorPickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DeColorPickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    private void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        colorAdapter = new ColorAdapter();
        // Taps are routed to onItemClicked with the adapter position of the tapped item.
        colorAdapter.setOnItemClickListener(((adapter, view, position) -> onItemClicked(adapter, view, position)));
        setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        setAdapter(colorAdapter);
    }

    private void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
        colorAdapter.setSelectedPosition(position);
        // notifyDataSetChanged rebinds every item, which hides the mask on the old position and
        // shows it on the new one.
        colorAdapter.notifyDataSetChanged();
        selectedColor = colorAdapter.getData().get(position);
        if (onColorSelectedListener != null) {
            onColorSelectedListener.onColorSelected(this, selectedColor);
        }
    }

    public void setSelectedColor(int color) {
        if (colorAdapter == null) {
            return;
        }
        boolean flag = false;
        int position = 0;
        // Finds the first index whose value equals color; the Integer is unboxed, so values are
        // compared. With duplicates the earliest wins, e.g. color -1 in {-1, 0, -1} selects index
        // 0.
        for (int i = 0; i < colorList.size(); i++) {
            if (colorList.get(i) == color) {
                flag = true;
                position = i;
                break;
            }
        }
        // A color not in the list is ignored: selection, selectedColor and listener all stay as
        // they were.
        if (flag == false) {
            return;
        }

        selectedColor = color;
        colorAdapter.setSelectedPosition(position);
        colorAdapter.notifyDataSetChanged();
        // Unlike setColorList, this notifies the listener, even when the color was already
        // selected.
        if (onColorSelectedListener != null) {
            onColorSelectedListener.onColorSelected(this, selectedColor);
        }
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    /**
     * 设置颜色列表布局格式
     *
     * @param layoutType 1 水平 2 垂直 3 网格布局
     * @param spanCount  列数
     */

    public void setLayoutType(int layoutType, int spanCount) {
        // Values other than 1, 2 and 3 keep the current layout manager; a spanCount below 1
        // becomes 1, e.g. (3, 0) gives a one-column grid.
        switch (layoutType) {
            case 1:
                setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                break;
            case 2:
                setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                break;
            case 3:
                setLayoutManager(new GridLayoutManager(getContext(), spanCount > 0 ? spanCount : 1));
                break;
        }
        setAdapter(colorAdapter);
    }

    public void setColorList(int[] colorList) {
        this.colorList.clear();
        for (int i : colorList) {
            this.colorList.add(i);
        }
        // Index 0 is read, so the array needs at least one element; the reset selection is not
        // reported to the listener.
        selectedColor = colorList[0];
        colorAdapter.setSelectedPosition(0);
        colorAdapter.setNewData(this.colorList);
    }

    public void setOnColorSelectedListener(OnColorSelectedListener onColorSelectedListener) {
        this.onColorSelectedListener = onColorSelectedListener;
    }


    /**
     * Binds each swatch from the de_color_picker_item layout; selectedPosition is changed only by
     * the outer class, which then triggers a full rebind.
     */
    private class ColorAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

        /**
         * 默认选中第一个
         */
        private int selectedPosition = 0;

        ColorAdapter() {
            super(R.layout.de_color_picker_item);
        }

        void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        @Override
        protected void convert(BaseViewHolder holder, Integer color) {
            bindColor(holder, color);
        }

        protected void bindColor(BaseViewHolder holder, Integer item) {
            holder.setVisible(R.id.iv_checked_mask, selectedPosition == holder.getAdapterPosition());
            DeColorCircleView colorView = holder.getView(R.id.color_circle_view);
            colorView.setColor(item);
            colorView.setPosition(holder.getAdapterPosition());
            // -1 is the int value of 0xffffffff, so that entry and 0 get a stroke of density
            // rounded to pixels: density 2.75 gives 2.75 + 0.5 = 3.25, cast to 3. Other colors set
            // width 0, which clears a stroke left on a recycled view.
            if (-1 == item || item == 0) {
                colorView.setStrokeColor(0xffEDEDED);
                colorView.setStrokeWidth((int) (density * 1 + 0.5));
            } else {
                colorView.setStrokeWidth(0);
            }
        }
    }

    public interface OnColorSelectedListener {
        void onColorSelected(DeColorPickerView colorPickerView, int color);
    }
}
