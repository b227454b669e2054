/*
 * Shows the choices for a QR code logo. Positions 0 and 1 show fixed clear and pick-picture icons,
 * and later positions load the bean's lg_url. Each tap sends its position to the callback set
 * through setiClickItem.
 */
package com.ellano.qrcodeapp.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.ellano.chflibrary.utlis.ImageLoaderUtil;
import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.bean.QrcodeLogoBean;

import java.util.List;

public class LogoAdapter
        extends MyBaseAdapter<QrcodeLogoBean> {

    private IAdapterOnClickItem iClickItem;

    public LogoAdapter(Context context, int layoutId, List<QrcodeLogoBean> items) {
        super(context, layoutId, items);
    }

    public void setiClickItem(IAdapterOnClickItem iClickItem) {
        this.iClickItem = iClickItem;
    }

    @Override
    public void bindViewHolder(MyBaseViewHolder holder, QrcodeLogoBean itemData, int position, List<Object> payloads) {
        ImageView ivItem = holder.findViewById(R.id.iv_logo);
        if (position == 0) {
            ivItem.setImageResource(R.mipmap.ic_logo_clear);
        } else if (position == 1) {
            ivItem.setImageResource(R.mipmap.ic_logo_pic);
        }else{
            ImageLoaderUtil.loadImage(ivItem.getContext(),ivItem,itemData.getLg_url());
        }
        ivItem.setOnClickListener(v -> {
            // The callback must be set before a tap. Positions 0 and 1 stand for the two fixed
            // icons, not for loaded logos.
            iClickItem.onclick(position);
        });
    }
}
