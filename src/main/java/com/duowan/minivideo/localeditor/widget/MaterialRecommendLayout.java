/*
 * Shows up to two recommended material cards side by side and opens the material editor when one
 * is tapped. The constructor sizes both cells to width side, with a height of side plus a 42 dp
 * text strip. setItems binds the first two items and stores each item as its cell's tag, and
 * onClick reads that tag back to open the editor. Opening finishes the hosting editor activity, so
 * the new one takes its place.
 */
package com.duowan.minivideo.localeditor.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.duowan.basesdk.statistics.EventStatistics;
import com.duowan.minivideo.localeditor.MaterialEditActivity;
import com.duowan.minivideo.localeditor.entity.MaterialItem;
import com.duowan.minivideo.main.R;
import com.yy.commonutil.util.ScreenUtil;

import java.util.List;

public class MaterialRecommendLayout extends LinearLayout implements View.OnClickListener {

    private MaterialCardCellLayout cellOne;
    private MaterialCardCellLayout cellTwo;
    /**
     * Static, so all instances share it; each constructor recomputes it from the screen width.
     */
    private static int side = 0;

    public MaterialRecommendLayout(Context context) {
        this(context, null, 0);
    }

    public MaterialRecommendLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialRecommendLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.material_recommend_layout, this);
        cellOne = (MaterialCardCellLayout) findViewById(R.id.material_card_cell_one);
        cellTwo = (MaterialCardCellLayout) findViewById(R.id.material_card_cell_two);

        cellOne.setOnClickListener(this);
        cellTwo.setOnClickListener(this);

        side = getSide();

        LinearLayout.LayoutParams layoutParams = (LayoutParams) cellOne.getLayoutParams();
        layoutParams.width = side;
        // Example: a 1080 px screen at density 3 gives side (1080 - 90) / 2 = 495 px and a height
        // of 495 + 126 = 621 px.
        layoutParams.height = side + ScreenUtil.dip2px(42f);
        cellOne.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams2 = (LayoutParams) cellTwo.getLayoutParams();
        layoutParams2.width = side;
        layoutParams2.height = side + ScreenUtil.dip2px(42f);
        cellTwo.setLayoutParams(layoutParams2);
    }

    /**
     * 两列卡片的边长：(屏幕宽度 - 30dp) / 2
     */
    private int getSide() {
        return (ScreenUtil.getScreenWidth() - ScreenUtil.dip2px(30f)) / 2;
    }

    public void setItems(List<MaterialItem> items) {
        if (items != null) {
            // An empty list changes nothing and leaves both cells as they were; only a null list
            // hides the whole layout.
            if (items.size() > 0) {
                cellOne.bind(items.get(0), true);
                if (items.size() == 1) {
                    // With one item the second cell is removed; with two or more it is shown
                    // again, and items past the second are ignored.
                    cellTwo.setVisibility(GONE);
                }
                cellOne.setOnClickListener(this);
                cellOne.setTag(items.get(0));
            }
            if (items.size() > 1) {
                cellTwo.bind(items.get(1), true);
                cellTwo.setVisibility(VISIBLE);
                cellTwo.setOnClickListener(this);
                cellTwo.setTag(items.get(1));
            }
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        Object objectTag = v.getTag();
        if (objectTag instanceof MaterialItem) {
            MaterialItem itemData = (MaterialItem) objectTag;
            // Views without a MaterialItem tag, such as a cell never bound, are ignored; the
            // position is 0 for the first cell and 1 otherwise.
            openItem(itemData, v == cellOne ? 0 : 1);
        }
    }

    private void openItem(MaterialItem itemData, int position) {
        if (itemData != null) {
            // An item with a preview image is passed whole; without one, only its id is passed and
            // the editor is started by id instead.
            if (!TextUtils.isEmpty(itemData.bi_preview_img)) {
                launchEditor(getContext(), itemData, null, position);
            } else {
                launchEditor(getContext(), null, itemData.bi_id, position);
            }
            EventStatistics.onEvent("MaterialEditRecommendItemClick", itemData.bi_name);
        }
    }

    private void launchEditor(Context context, MaterialItem materialItem, String materialId, int position) {
        if (materialItem != null) {
            MaterialEditActivity.start(context, materialItem, position, 3);
        } else {
            MaterialEditActivity.startById(context, materialId, position, 3);
        }
        // 关掉自己
        if (context instanceof MaterialEditActivity) {
            ((MaterialEditActivity) context).finish();
        }
    }
}
