/*
 * Base adapter that inflates one layout for every row and leaves filling each row to the
 * subclass's convert. The list is read at bind and click time and is never copied, so edits by the
 * caller show after a notify call. One listener gets both taps and long presses, with the row's
 * data and its current position.
 */
package com.ellano.chflibrary.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 通用 RecyclerView 适配器
 * Every item uses one layout. The list is kept by reference, so callers change it and then
 * notify. Clicks on an item report the item's current position and its data.
 */
public abstract class ComRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    private final Context context;
    private final List<T> dataLists;
    private final int layoutId;
    private OnItemClickLitener onItemClickLitener;

    public ComRecyclerViewAdapter(Context context, List<T> dataLists, int layoutId) {
        this.context = context;
        this.dataLists = dataLists;
        this.layoutId = layoutId;
    }

    /**
     * Called from onBindViewHolder for each bound row; the subclass sets the row's views from
     * itemData.
     */
    public abstract void convert(RecyclerViewHolder holder, T itemData, int position);

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params, and
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        RecyclerViewHolder holder = new RecyclerViewHolder(view);
        view.setOnClickListener(v -> {
            // The position is read at click time, not at creation, because a holder is reused for
            // many rows; NO_POSITION during a removal or a pending layout skips the callback.
            int position = holder.getAdapterPosition();
            if (onItemClickLitener != null && position != RecyclerView.NO_POSITION) {
                onItemClickLitener.onItemClick(v, dataLists.get(position), position);
            }
        });
        view.setOnLongClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (onItemClickLitener != null && position != RecyclerView.NO_POSITION) {
                onItemClickLitener.onItemLongClick(v, dataLists.get(position), position);
                // Returning true consumes the long press so no tap follows it; with no listener,
                // false lets the event go on.
                return true;
            }
            return false;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        convert(holder, dataLists.get(position), position);
    }

    @Override
    public int getItemCount() {
        return dataLists == null ? 0 : dataLists.size();
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.onItemClickLitener = onItemClickLitener;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, Object data, int position);

        void onItemLongClick(View view, Object data, int position);
    }
}
