/*
 * Shows read-only label and value rows, splitting each item string at "= " into a title and a
 * value. A missing value, or the literal text "null", shows the label_wu string instead.
 */
package com.ellano.qrcodeapp.adapter;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.ellano.qrcodeapp.R;

import java.util.List;

public class CardRecordAdapter
        extends MyBaseAdapter<String> {


    public CardRecordAdapter(Context context, int layoutId, List<String> items) {
        super(context, layoutId, items);

    }

    @Override
    public void bindViewHolder(MyBaseViewHolder holder, String fieldName, int position, List<Object> payloads) {
        EditText tvContent = holder.findViewById(R.id.et_input_card_text);
        tvContent.setEnabled(false);
        TextView tvName = holder.findViewById(R.id.tv_card_name);
        tvContent.setEnabled(false);
        // For example, "Name= Tom" gives title "Name" and value "Tom", while "Name" alone gives
        // label_wu. Only the first two pieces are used.
        String title = fieldName.split("= ")[0];
        String content;
        if (fieldName.split("= ").length > 1) {
            content = fieldName.split("= ")[1];
        } else {
            content = getContext().getString(R.string.label_wu);
        }
        if (content.equals("null")) {
            content = getContext().getString(R.string.label_wu);
        }
        tvContent.setText(content);
        tvName.setText(title);

    }

}
