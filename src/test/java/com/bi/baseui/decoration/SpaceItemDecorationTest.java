/*
 * Two checks on the spacing decorations. The first calls getItemOffsets directly on a lone view.
 * The second lays out a real two-column staggered list, so the layout manager applies the
 * decoration and reports each side's width.
 */
package com.bi.baseui.decoration;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The list insets take the space they are made with.
 */
@RunWith(RobolectricTestRunner.class)
public class SpaceItemDecorationTest {

    @Test
    public void itemsGetTheHorizontalSpace() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        Rect outRect = new Rect();
        // The list has no adapter or layout manager, so only the decoration fills outRect. A
        // spacing of 12 is expected to give 12 on the left and right and 0 on the top and bottom.
        new SpaceItemDecoration(12).getItemOffsets(outRect, new View(list.getContext()), list, new RecyclerView.State());
        assertEquals(new Rect(12, 0, 12, 0), outRect);
    }

    @Test
    public void staggeredColumnsGetTheSpace() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        // Two vertical columns; at 400 px wide, each column is 200 px.
        list.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        list.addItemDecoration(new StaggeredSpaceItemDecoration(5));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                // Each item is 100 tall, so both items fit side by side in the first row.
                item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });
        // The list is attached to no window, so this explicit exact measure and layout makes the
        // layout manager create and place its two children.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);

        RecyclerView.LayoutManager layoutManager = list.getLayoutManager();
        // findViewByPosition finds only children that are laid out, which is why the layout pass
        // above is needed.
        View first = layoutManager.findViewByPosition(0);
        View second = layoutManager.findViewByPosition(1);
        // With spacing 5, the test expects 5 on the first column's inner right edge and 5 on the
        // second column's inner left edge, 10 between the two items. It expects 10, twice the
        // spacing, under the first item.
        assertEquals(5, layoutManager.getRightDecorationWidth(first));
        assertEquals(5, layoutManager.getLeftDecorationWidth(second));
        assertEquals(10, layoutManager.getBottomDecorationHeight(first));
    }
}
