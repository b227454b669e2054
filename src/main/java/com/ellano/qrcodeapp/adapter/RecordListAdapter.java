/*
 * Binds saved QR code records into list rows. Each row shows an icon picked by the record's type
 * code, a scan count for type "7", the title or text as content, and the time. In edit mode a
 * checkbox also appears and writes the selection back into the record. A tap on a row reports its
 * position to the click callback, and view lookups go through the holder's per-row cache.
 */
package com.ellano.qrcodeapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.bean.QrcodeBean;

import java.util.List;

public class RecordListAdapter extends MyBaseAdapter<QrcodeBean> {

    private IAdapterOnClickItem iClickItem;
    private IDelOnClickItem delOnClickItem;

    public RecordListAdapter(Context context, int layoutId, List<QrcodeBean> dataList) {
        super(context, layoutId, dataList);
    }

    @Override
    public void bindViewHolder(MyBaseViewHolder viewHolder, QrcodeBean mQrcodeBean, int mPosition, List<Object> payloads) {

        ConstraintLayout constraintLayout=viewHolder.findViewById(R.id.con_layout);
        TextView contentTv = viewHolder.findViewById(R.id.tv_record_content);
        TextView num_tv = viewHolder.findViewById(R.id.tv_record_num);
        ImageView listImg = viewHolder.findViewById(R.id.iv_record_list);
        CheckBox checkBox = viewHolder.findViewById(R.id.checkbox);
        LinearLayout ll_checkbox = viewHolder.findViewById(R.id.ll_checkbox);

        // drop the listener of a recycled row so setChecked cannot change the previous item
        checkBox.setOnCheckedChangeListener(null);

        // In edit mode the checkbox mirrors isSelect. Otherwise its state is left alone, because
        // it is hidden.
        if (!mQrcodeBean.isEdit()) {
            ll_checkbox.setVisibility(View.GONE);
        } else {
            ll_checkbox.setVisibility(View.VISIBLE);
            checkBox.setChecked(mQrcodeBean.isSelect());
        }

        // Type codes are compared as strings, and each of "1" through "7" picks its own icon.
        if (null != mQrcodeBean.getQrtype()) {

            if (mQrcodeBean.getQrtype().equals("1")) {
                listImg.setImageResource(R.mipmap.img_wenben);
            } else if (mQrcodeBean.getQrtype().equals("2")) {
                listImg.setImageResource(R.mipmap.img_wangzhi);
            } else if (mQrcodeBean.getQrtype().equals("3")) {
                listImg.setImageResource(R.mipmap.img_mingpian);
            } else if (mQrcodeBean.getQrtype().equals("4")) {
                listImg.setImageResource(R.mipmap.img_wifi);
            } else if (mQrcodeBean.getQrtype().equals("5")) {
                listImg.setImageResource(R.mipmap.img_biaobai);
            } else if (mQrcodeBean.getQrtype().equals("6")) {
                listImg.setImageResource(R.mipmap.img_gzh);
            } else if (mQrcodeBean.getQrtype().equals("7")) {
                listImg.setImageResource(R.mipmap.img_huoma);
            }

            // Only type "7" shows the counter; for example, num 12 is shown as "扫码次数:12次".
            if (mQrcodeBean.getQrtype().equals("7")) {
                num_tv.setVisibility(View.VISIBLE);
                num_tv.setText("扫码次数:" + mQrcodeBean.getNum() + "次");
            } else {
                num_tv.setVisibility(View.GONE);
            }

        } else {
            // With no type, both the icon and the counter are hidden.
            listImg.setVisibility(View.GONE);
            num_tv.setVisibility(View.GONE);
        }

        // A non-empty title takes priority; otherwise the record's raw text is shown.
        String text = !TextUtils.isEmpty(mQrcodeBean.getTitle()) ? mQrcodeBean.getTitle()
                : mQrcodeBean.getText();
        if (!TextUtils.isEmpty(text) && text.contains("BEGIN:VCARD")) {
            // replace acts on every occurrence, so a text holding "BEGIN:VCARD" and "FN:Li" is
            // shown as "名片" and "F名字:Li".
            text = text.replace("BEGIN:VCARD", "名片").replace("N:", "名字:");
        }

        contentTv.setText(text);

        TextView timeTv = viewHolder.findViewById(R.id.tv_record_time);
        timeTv.setText(mQrcodeBean.getTime());

        constraintLayout.setOnClickListener(v -> {
            iClickItem.onclick(mPosition);
        });

        // Attached after setChecked above, so binding never fires it; later user toggles write
        // straight into the record held in the adapter's list.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mQrcodeBean.setSelect(isChecked);
        });

    }

    public void setiClickItem(IAdapterOnClickItem iClickItem) {
        this.iClickItem = iClickItem;
    }

    public void setDelOnClickItem(IDelOnClickItem delOnClickItem) {
        this.delOnClickItem = delOnClickItem;
    }

}
