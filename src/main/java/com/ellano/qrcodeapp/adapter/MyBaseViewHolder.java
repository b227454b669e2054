/*
 * Row holder that caches child views by id in a SparseArray, so later binds of a recycled row skip
 * the search through the view tree.
 */
package com.ellano.qrcodeapp.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class MyBaseViewHolder extends RecyclerView.ViewHolder {

    private Context context;
    private View itemView;
    private SparseArray<View> viewSparseArray;

    public MyBaseViewHolder(Context context,@NonNull View itemView) {
        super(itemView);

        this.context = context;
        this.itemView = itemView;

        viewSparseArray = new SparseArray<>();
    }

    public View getItemView() {
        return itemView;
    }

    /**
     * The cast is unchecked, so a target type that doesn't match the view throws
     * ClassCastException where the caller assigns the result. An id with no matching view caches
     * null, so the search runs again on every call.
     */
    public <T extends View> T findViewById(int id) {

        View view = viewSparseArray.get(id);

        if (view == null) {
            view = itemView.findViewById(id);
            viewSparseArray.put(id, view);
        }

        return (T) view;
    }
}
