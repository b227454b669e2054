/*
 * Shows module images, loading each bean's img URL and showing the VIP icon only when need_vip
 * equals 1.
 */
package com.ellano.qrcodeapp.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ellano.chflibrary.base.ComRecyclerViewAdapter;
import com.ellano.chflibrary.base.RecyclerViewHolder;
import com.ellano.chflibrary.utlis.ImageLoaderUtil;
import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.bean.BlessModuleBean;

import java.util.List;

public class ChooseBlessModuleAdapter
        extends ComRecyclerViewAdapter<BlessModuleBean> {

    public ChooseBlessModuleAdapter(Context context, int layoutId, List<BlessModuleBean> items) {
        // Passes the arguments to the base class in the order context, items, layoutId, which
        // differs from this constructor's own order.
        super(context, items, layoutId);
    }

    @Override
    public void convert(RecyclerViewHolder holder, BlessModuleBean itemData, int position) {
        ImageView ivModule = (ImageView) holder.getView(R.id.iv_item_module);
        ImageView ivIcon = (ImageView) holder.getView(R.id.iv_vip_icon);
        // Visibility is set in both branches because a recycled row would otherwise keep the
        // previous row's VIP icon.
        if (itemData.getNeed_vip() == 1){
            ivIcon.setVisibility(View.VISIBLE);
        }else{
            ivIcon.setVisibility(View.GONE);
        }
        ImageLoaderUtil.loadImage(ivModule.getContext(), ivModule, itemData.getImg());
    }
}
