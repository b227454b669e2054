/*
 * Shows a fixed menu whose titles and icons come from one of two pairs of resource arrays, chosen
 * by which constructor is called. Each row shows an icon, a title and, if enabled, a VIP badge. A
 * tap anywhere on the row layout reports the row index to a click callback.
 */
package com.ellano.qrcodeapp.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ellano.qrcodeapp.R;

public class VipSharedAdapter extends RecyclerView.Adapter<VipSharedAdapter.SettingListViewHolder> {

    private LayoutInflater inflater;
    private IAdapterOnClickItem iClickItem;
    private String[] titles;
    private TypedArray images;
    private boolean showVipIcon;

    public VipSharedAdapter(Context context, boolean showVipIcon) {
        this.inflater = LayoutInflater.from(context);
        this.titles = context.getResources().getStringArray(R.array.array_vip_shared_title);
        // The TypedArray is kept for the adapter's lifetime and read again on every bind.
        this.images = context.getResources().obtainTypedArray(R.array.array_vip_shared_image);
        this.showVipIcon = showVipIcon;
    }

    /**
     * Loads the second pair of title and image arrays; showVipIcon keeps its default of false, so
     * this code never shows the badge here.
     */
    public VipSharedAdapter(Context context, int i) {
        this.inflater = LayoutInflater.from(context);
        this.titles = context.getResources().getStringArray(R.array.array_vip_shared_title2);
        this.images = context.getResources().obtainTypedArray(R.array.array_vip_shared_image2);
    }

    /**
     * Only the titles change, and the images array stays the same. Nothing is refreshed here, so
     * the caller must notify the adapter, after which getItemCount follows the new length.
     */
    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    class SettingListViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        ImageView icon;
        ImageView vipIcon;
        TextView title;

        public SettingListViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.item_make_conlayout);
            icon = view.findViewById(R.id.iv_item_make);
            vipIcon = view.findViewById(R.id.iv_vip_icon);
            title = view.findViewById(R.id.tv_item_make);
        }

    }

    @Override
    public SettingListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_make_layout, parent, false);
        return new SettingListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SettingListViewHolder holder, int position) {
        if (images != null) {
            holder.icon.setImageResource(images.getResourceId(position, 0));
        }
        holder.title.setText(titles[position]);
        // This only turns the badge on; otherwise its visibility is whatever the item layout sets.
        if (showVipIcon) {
            holder.vipIcon.setVisibility(View.VISIBLE);
        }
        setListener(holder, position);
    }

    private void setListener(SettingListViewHolder holder, int position) {
        // The whole row layout is the tap target, and it reports the position captured when the
        // row was last bound.
        holder.layout.setOnClickListener(v -> {
                    iClickItem.onclick(position);
                }
        );
    }

    @Override
    public int getItemCount() {
        // The row count follows titles, so images must have an entry at every title index.
        return titles.length;
    }

    public void setiClickItem(IAdapterOnClickItem iClickItem) {
        this.iClickItem = iClickItem;
    }

}
