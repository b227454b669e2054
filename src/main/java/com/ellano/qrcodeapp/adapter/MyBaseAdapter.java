/*
 * Generic RecyclerView adapter that inflates one layout for every row, wraps it in a
 * MyBaseViewHolder and passes each row's item, position and payloads to the subclass's
 * bindViewHolder. The list in dataList sets both the row count and the item for each position, so
 * any change to it must be followed by a notify call.
 */
package com.ellano.qrcodeapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class MyBaseAdapter<T> extends RecyclerView.Adapter<MyBaseViewHolder> {

    private Context context;
    private int layoutId;
    /**
     * The constructor replaces this initial list with its argument, which may be null;
     * getItemCount then reports zero rows.
     */
    private List<T> dataList = new ArrayList<>();

    public MyBaseAdapter(Context context, int layoutId, List<T> dataList) {
        this.context = context;
        this.layoutId = layoutId;
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public MyBaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new MyBaseViewHolder(context,itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyBaseViewHolder holder, int position) {
        // The bind without payloads passes null, so bindViewHolder implementations must accept a
        // null payload list.
        bindViewHolder(holder, dataList.get(position),position,null);
    }

    @Override
    public void onBindViewHolder(@NonNull MyBaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        bindViewHolder(holder, dataList.get(position),position,payloads);
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns the same list the adapter reads from, so callers who change it directly must notify
     * the adapter themselves.
     */
    public List<T> getDataList() {
        return dataList;
    }

    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
        // A full refresh is needed because no diff is worked out between the old list and the new
        // one.
        notifyDataSetChanged();
    }

    public abstract void bindViewHolder(MyBaseViewHolder viewHolder, T data,int mPosition,List<Object> payloads);
}
