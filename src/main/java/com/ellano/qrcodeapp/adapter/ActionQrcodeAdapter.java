/*
 * Shows a list of plain strings, one per row, writing each into the title text view of the
 * item_action_qrcode layout.
 */
package com.ellano.qrcodeapp.adapter;

import android.content.Context;
import android.widget.TextView;

import com.ellano.chflibrary.base.ComRecyclerViewAdapter;
import com.ellano.chflibrary.base.RecyclerViewHolder;
import com.ellano.qrcodeapp.R;

import java.util.List;

public class ActionQrcodeAdapter
        extends ComRecyclerViewAdapter<String> {


    public ActionQrcodeAdapter(Context context, List<String> dataLists) {
        super(context, dataLists, R.layout.item_action_qrcode);
    }

    @Override
    public void convert(RecyclerViewHolder holder, String info, int position) {
        // convert receives the string for this row and puts it in the title view unchanged.
        TextView textView = (TextView) holder.getView(R.id.tv_title);
        textView.setText(info);
    }

}
