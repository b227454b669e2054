/*
 * Shows a fixed list with one icon and one title per entry, taken from two parallel arrays. A tap
 * on either the icon or the title reports the row index to a single click callback. The row count
 * comes from titles alone, so images, when given, must have an entry at every title index.
 */
package com.ellano.qrcodeapp.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ellano.qrcodeapp.R;

public class PerfectRqcodeAdapter extends RecyclerView.Adapter<PerfectRqcodeAdapter.SettingListViewHolder> {

    private LayoutInflater inflater;
    private IAdapterOnClickItem iClickItem;
    private String[] titles;
    /**
     * May be null; rows then keep whatever icon the item layout defines.
     */
    private TypedArray images;

    public PerfectRqcodeAdapter(Context context, String[] titles, TypedArray images) {
        this.inflater = LayoutInflater.from(context);
        this.titles = titles;
        this.images = images;
    }

    class SettingListViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;

        public SettingListViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_item_make);
            title = view.findViewById(R.id.tv_item_make);
        }

    }

    @Override
    public SettingListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_perfect_qrcode, parent, false);
        return new SettingListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SettingListViewHolder holder, int position) {
        if (images != null) {
            // An entry with no resource yields the default of 0.
            holder.icon.setImageResource(images.getResourceId(position, 0));
        }
        holder.title.setText(titles[position]);
        // Each bind replaces both listeners, so a recycled row reports the position it was last
        // bound to.
        setListener(holder, position);
    }

    private void setListener(SettingListViewHolder holder, int position) {
        holder.icon.setOnClickListener(v -> {
                    iClickItem.onclick(position);
                }
        );
        holder.title.setOnClickListener(v -> {
                    iClickItem.onclick(position);
                }
        );
    }

    @Override
    public int getItemCount() {
        return titles.length;
    }

    /**
     * Must be set before any row is tapped, because both listeners call it directly.
     */
    public void setiClickItem(IAdapterOnClickItem iClickItem) {
        this.iClickItem = iClickItem;
    }

}
