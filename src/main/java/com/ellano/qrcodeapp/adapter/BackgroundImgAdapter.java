/*
 * Shows the choices for a QR code background. Position 0 shows a fixed clear icon, position 1 a
 * fixed pick-picture icon, and later positions load the bean's bg_url. Every tap passes the
 * position to the callback set through setiClickItem.
 */
package com.ellano.qrcodeapp.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.ellano.chflibrary.utlis.ImageLoaderUtil;
import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.bean.QrcodeBgBean;

import java.util.List;

public class BackgroundImgAdapter
        extends MyBaseAdapter<QrcodeBgBean> {

    private IAdapterOnClickItem iClickItem;

    public BackgroundImgAdapter(Context context, int layoutId, List<QrcodeBgBean> items) {
        super(context, layoutId, items);
    }

    public void setiClickItem(IAdapterOnClickItem iClickItem) {
        this.iClickItem = iClickItem;
    }

    @Override
    public void bindViewHolder(final MyBaseViewHolder holder, QrcodeBgBean itemData, int position, List<Object> payloads) {
        ImageView ivItem = holder.findViewById(R.id.iv_item_module);
        if (position == 0) {
            ivItem.setImageResource(R.mipmap.ic_bg_clear);
        } else if (position == 1) {
            ivItem.setImageResource(R.mipmap.ic_bg_pic);
        }else{
            ImageLoaderUtil.loadImage(ivItem.getContext(),ivItem,itemData.getBg_url());
        }
        ivItem.setOnClickListener(v -> {
            // setiClickItem must have been called before the first tap. The callback gets the raw
            // position, so 0 and 1 mean the two fixed icons rather than a loaded background.
            iClickItem.onclick(position);
        });
    }
}
