/*
 * Binds template modules in layouts that may also hold ad slots, an edit checkbox and a selection
 * highlight. An ad row's view comes from AdUtil.itemAdList, indexed by the bean's id. A template
 * row uses one of two sub-layouts, picked by whether t_whratio is "1.5". In edit mode the checkbox
 * writes the choice back to the bean, and selected beans get a theme-colored card. Which views
 * exist depends on the layout id, so each optional view is null-checked before use.
 */
package com.ellano.qrcodeapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ellano.chflibrary.utlis.ImageLoaderUtil;
import com.ellano.chflibrary.utlis.PhoneStateUtils;
import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.activity.advideo.AdUtil;
import com.ellano.qrcodeapp.bean.ModuleBean;

import java.util.List;

public class ModuleAdapter
        extends MyBaseAdapter<ModuleBean> {
    /**
     * Measured in dp; the constructor adds 10 to it when sizing the images.
     */
    public static final int MARGIN = 20;
    private IAdapterOnClickItem iClickItem;
    private int imgWith;


    public ModuleAdapter(Context context, int layoutId, List<ModuleBean> items) {
        super(context, layoutId, items);
        // Half the screen width minus 30dp. On a 1080px-wide screen at density 3 this is 540 - 90
        // = 450px.
        imgWith = PhoneStateUtils.getScreenWidth(context) / 2 - PhoneStateUtils.dip2px(context, MARGIN + 10);
    }

    public void setiClickItem(IAdapterOnClickItem iClickItem) {
        this.iClickItem = iClickItem;
    }

    @Override
    public void bindViewHolder(MyBaseViewHolder holder, ModuleBean itemData, int position, List<Object> payloads) {

        FrameLayout adView = holder.findViewById(R.id.ad_view);
        // Only layouts that contain ad_view take this path; other layouts go straight to template
        // binding.
        if (adView != null) {
            if (!itemData.isAd() || itemData.getId() == null) {
                adView.setVisibility(View.GONE);
            } else {
                // Only ids 0 to 5 index into itemAdList. A numeric id of 6 or more adds no ad but
                // still returns below, and a non-numeric id makes parseInt throw.
                if (Integer.parseInt(itemData.getId()) < 6) {

                    adView.setVisibility(View.VISIBLE);
                    View view = AdUtil.itemAdList.get(Integer.parseInt(itemData.getId())).getExpressAdView();
                    // A view can have only one parent, so the ad view is detached from its earlier
                    // container, for example a recycled row, before it is added here.
                    if (view.getParent() != null) {

                        ((ViewGroup) view.getParent()).removeAllViews();
                    }
                    adView.addView(view);

                }
                // Ad rows stop here so the template binding below never runs for them.
                return;
            }
        }

        ConstraintLayout conLayout1 = holder.findViewById(R.id.con_layout_1);
        ConstraintLayout conLayout2 = holder.findViewById(R.id.con_layout_2);

        ImageView ivItemModule = holder.findViewById(R.id.iv_item_module);
        ImageView ivItemModule2 = holder.findViewById(R.id.iv_item_module2);
        CardView cardView = holder.findViewById(R.id.cradview);
        ImageView ivVipIcon = holder.findViewById(R.id.module_vip_icon);
        CheckBox checkboxSelect = holder.findViewById(R.id.checkbox_select);

        if (itemData.getNeed_vip() == 1) {

            ivVipIcon.setVisibility(View.VISIBLE);
        } else {

            ivVipIcon.setVisibility(View.GONE);
        }
        TextView tvTitle2 = holder.findViewById(R.id.tv_title2);
        TextView tvTitle = holder.findViewById(R.id.tv_title);
        // When con_layout_2 exists, both images are set to the computed width and one of the two
        // sub-layouts is shown according to the ratio.
        if (conLayout2 != null) {
            ivItemModule.getLayoutParams().width = imgWith;
            ivItemModule2.getLayoutParams().width = imgWith;
            // The ratio is compared as a string, so a value such as "1.50" is shown in the first
            // sub-layout.
            if (itemData.getT_whratio() != null && itemData.getT_whratio().equals("1.5")) {

                conLayout2.setVisibility(View.VISIBLE);
                conLayout1.setVisibility(View.GONE);
                tvTitle2.setText(itemData.getT_name());
                ImageLoaderUtil.loadImage(ivItemModule.getContext(), ivItemModule2, itemData.getT_url());
                conLayout2.setOnClickListener(v -> iClickItem.onclick(position));
            } else {
                ImageLoaderUtil.loadImage(ivItemModule.getContext(), ivItemModule, itemData.getT_url());
                tvTitle.setText(itemData.getT_name());
                conLayout1.setVisibility(View.VISIBLE);
                conLayout2.setVisibility(View.GONE);
                conLayout1.setOnClickListener(v -> iClickItem.onclick(position));
            }
        } else {
            ImageLoaderUtil.loadImage(ivItemModule.getContext(), ivItemModule, itemData.getT_url());
            ivItemModule.setOnClickListener(v -> iClickItem.onclick(position));
        }

        if (checkboxSelect != null) {
            // The old listener is removed before setChecked, so binding a recycled row cannot
            // write the checked state into the bean that row showed before.
            checkboxSelect.setOnCheckedChangeListener(null);
            if (itemData.isEdit()) {

                // The 70px padding shrinks the image in edit mode, and it is reset to 0 outside
                // edit mode because recycled rows keep their padding.
                ivItemModule.setPadding(70, 70, 70, 70);
                checkboxSelect.setVisibility(View.VISIBLE);
                checkboxSelect.setChecked(itemData.isChoose());
            } else {

                ivItemModule.setPadding(0, 0, 0, 0);
                checkboxSelect.setVisibility(View.GONE);
            }
            checkboxSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                    itemData.setChoose(b);
                }
            });
        }

        // The color is set in both branches so a recycled card does not keep the previous row's
        // highlight.
        if (itemData.isSelect()) {

            cardView.setCardBackgroundColor(getContext().getResources().getColor(R.color.theme_color));
        } else {

            cardView.setCardBackgroundColor(getContext().getResources().getColor(R.color.white));
        }

    }
}
