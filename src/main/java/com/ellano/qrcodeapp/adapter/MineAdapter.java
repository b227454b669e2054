/*
 * Builds a menu list from two parallel resource arrays, titles and icons, and uses the arrays
 * without sharing entries when Const.sharedEnable() returns false. Clicking a row passes its
 * position to the IAdapterOnClickItem callback. updateLayout hides or restores a row: it finds the
 * row's view through the layout manager, then gets the holder from the tag the holder constructor
 * set.
 */
package com.ellano.qrcodeapp.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ellano.qrcodeapp.Const;
import com.ellano.qrcodeapp.R;

public class MineAdapter extends RecyclerView.Adapter<MineAdapter.MineViewHolder> {
    /**
     * Must have the same length and order as images, because getItemCount counts titles while
     * icons are read by the same index.
     */
    private String[] titles;
    private TypedArray images;//图标和名称通过数组配置
    private LayoutInflater inflater;
    private IAdapterOnClickItem iClickItem;

    public MineAdapter(Context context) {

        inflater = LayoutInflater.from(context);
        //配置两个数组
        if (Const.sharedEnable()) {
            titles = context.getResources().getStringArray(R.array.array_mine_title);
            // The TypedArray is kept for the adapter's lifetime so that onBindViewHolder can read
            // an icon resource id by position; 0 is the fallback id.
            images = context.getResources().obtainTypedArray(R.array.array_mine_image);
        } else {
            titles = context.getResources().getStringArray(R.array.array_mine_title_without_share);
            images = context.getResources().obtainTypedArray(R.array.array_mine_image_without_share);
        }
    }

    @Override
    public MineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_mine_layout, parent, false);
        MineViewHolder mineViewHolder = new MineViewHolder(itemView);
        return mineViewHolder;
    }

    /**
     * 就这里比较重要,相当于以前ListView的getView方法
     */
    @Override
    public void onBindViewHolder(MineViewHolder holder, final int position) {
        //给ImageView设置图片
        holder.icon.setImageResource(images.getResourceId(position, 0));
        //设置对应的名称
        holder.title.setText(titles[position]);
        // The listener is set again on every bind so the captured position matches the row being
        // shown.
        setListener(holder, position);
    }

    /**
     * 改变View的高度，实现展开和缩小
     */
    public void updateLayout(int itemCount, RecyclerView RecyclerView, boolean visible) {
        // itemCount is used as the adapter position to look up. findViewByPosition returns null
        // for a row that is not laid out, such as one scrolled off screen, and that row is then
        // left unchanged.
        View holderView = RecyclerView.getLayoutManager().findViewByPosition(itemCount);
        // Rows inflated by onCreateViewHolder always carry their holder as the tag, so a missing
        // tag means the view did not come from this adapter.
        if (holderView == null || holderView.getTag() == null) {
            return;
        }
        MineViewHolder holder = (MineViewHolder) holderView.getTag();
        if (!visible) {
            ViewGroup.LayoutParams layoutParams = holder.layout.getLayoutParams();
            // Sets the width and height to zero as well as GONE. Making the row visible again
            // restores the size it was inflated with.
            layoutParams.width = 0;
            layoutParams.height = 0;
            holder.layout.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams layoutParams = holder.layout.getLayoutParams();
            // Restores the values read from the inflated layout params, which may be MATCH_PARENT
            // or WRAP_CONTENT constants rather than pixel sizes.
            layoutParams.width = holder.layoutWidth;
            layoutParams.height = holder.layoutHeight;
            holder.layout.setLayoutParams(layoutParams);
            holder.layout.setVisibility(View.VISIBLE);
        }
    }

    private void setListener(MineViewHolder holder, int position) {
        // iClickItem must be set before the first tap, or the lambda has no callback to call.
        holder.layout.setOnClickListener(v -> iClickItem.onclick(position));
    }

    /**
     * 决定元素的数量
     */
    @Override
    public int getItemCount() {
        return titles.length;
    }

    class MineViewHolder extends RecyclerView.ViewHolder {


        ConstraintLayout layout;
        int layoutWidth;
        int layoutHeight;
        ImageView icon;
        TextView title;

        public MineViewHolder(View view) {
            super(view);
            // The tag lets updateLayout get from a view found by position back to this holder.
            view.setTag(this);
            layout = (ConstraintLayout) view.findViewById(R.id.item_seetting_conlayout);
            // The size is captured before updateLayout can zero it, so it keeps the size the row
            // was inflated with for later restores.
            layoutWidth = layout.getLayoutParams().width;
            layoutHeight = layout.getLayoutParams().height;
            icon = (ImageView) view.findViewById(R.id.iv_setting_icon);
            title = (TextView) view.findViewById(R.id.tv_setting_title);
        }
    }

    public void setiClickItem(IAdapterOnClickItem iClickItem) {

        this.iClickItem = iClickItem;

    }
}
