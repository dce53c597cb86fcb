package com.welverex.majiabao.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps of {@code spacing} px between the cells of a grid with {@code spanCount} columns; with
 * includeEdge the outer edges get the same gap, otherwise only the inner gutters do.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // For a view that is being removed the adapter position is RecyclerView.NO_POSITION (-1).
        // Such a view gets no offsets from this method.
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        // The column is taken from the position alone, so this only holds while every item spans
        // exactly one column.
        int column = position % spanCount;
        if (includeEdge) {
            // e.g. 3 columns, 30px: left/right are 30/20, 10/10, 20/30, so every gap is 30px.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            // Only the first row gets a top gap. Every row gets a bottom gap, so rows end up
            // exactly spacing apart.
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // For example, 3 columns with 30px give left/right of 0/20, 10/10 and 20/0. Neighbours
            // then add up to 30px and the outer edges stay 0.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Every row but the first is pushed down, so rows are spacing apart with no gap at the
            // top or bottom edge.
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
