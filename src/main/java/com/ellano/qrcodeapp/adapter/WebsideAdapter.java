/*
 * Shows a list of strings, one per row in the given layout. A tap on a row's container reports
 * that row's position to the click callback.
 */
package com.ellano.qrcodeapp.adapter;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellano.qrcodeapp.R;

import java.util.List;

public class WebsideAdapter extends MyBaseAdapter<String> {

    private IAdapterOnClickItem iClickItem;

    public WebsideAdapter(Context context, int layoutId, List<String> dataList) {
        super(context, layoutId, dataList);
    }

    @Override
    public void bindViewHolder(MyBaseViewHolder viewHolder, String mString, int mPosition, List<Object> payloads) {

        LinearLayout linearLayout=viewHolder.findViewById(R.id.linear_webside_item);

        TextView textView = viewHolder.findViewById(R.id.tv_webside);
        textView.setText(mString);

        // The position is captured at bind time, and rebinding a recycled row replaces the
        // listener, so the reported index stays current.
        linearLayout.setOnClickListener(v->{
            iClickItem.onclick(mPosition);
        });

    }

    public void setiClickItem(IAdapterOnClickItem iClickItem) {
        this.iClickItem = iClickItem;
    }

}
