/*
 * Item decoration that spaces a grid by giving each item left, right and top offsets computed from
 * its column.
 */
package com.ellano.chflibrary.utlis;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格间距：columns 列，列与列、行与行之间留 space 像素，外边不留
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int space;

    public SpaceItemDecoration(Context context, int spanCount, int space) {
        this.spanCount = spanCount;
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The column comes from the position alone, which assumes every item spans one column.
        int column = position % spanCount;
        // Each item gives up the same total width, so the columns stay equally wide.
        outRect.left = column * space / spanCount;
        // Example with 3 columns and space 30: column 0 gets 0 and 20, column 1 gets 10 and 10,
        // column 2 gets 20 and 0, so neighbouring offsets add up to 30.
        outRect.right = space - (column + 1) * space / spanCount;
        if (position >= spanCount) {
            outRect.top = space;
        }
    }
}
