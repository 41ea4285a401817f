/*
 * Adds `spacing` pixels above every item except the one at adapter position 0, so gaps appear only
 * between items and never above the first.
 */
package com.ai.fly.video.comment;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class CommentItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public CommentItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (parent.getChildAdapterPosition(view) != 0) {
            outRect.top = spacing;
        }
    }

}
