/*
 * Builds an editable form with one text field per field name and keeps the typed values in a
 * parallel contents list, which getContents returns. Row 0 is limited to 10 characters and row 1
 * to 13 digits, and both are marked with a red asterisk. Later rows take plain text with no length
 * limit. A watcher attached to each field writes edits back to the contents index stored in the
 * field's tag.
 */
package com.ellano.qrcodeapp.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.ellano.qrcodeapp.R;

import java.util.ArrayList;
import java.util.List;

public class CardAdapter
        extends MyBaseAdapter<String> {

    /**
     * Filled with one empty string per item in the constructor, so index i holds row i's text. Its
     * size stays at the item count passed in.
     */
    private List<String> contents = new ArrayList<>();

    public CardAdapter(Context context, int layoutId, List<String> items) {
        super(context, layoutId, items);

        for (int i = 0; i < items.size(); i++) {
            contents.add(i, "");
        }
    }

    @Override
    public void bindViewHolder(MyBaseViewHolder holder, String fieldName, int position, List<Object> payloads) {
        EditText tvContent = holder.findViewById(R.id.et_input_card_text);


        // One watcher is added the first time a view is bound. The tag tells the watcher
        // which index of contents to write.
        if (tvContent.getTag() == null) {
            tvContent.addTextChangedListener(new ATextWatcher(tvContent));
        }
        // The tag is reset on every bind, so a recycled field's watcher writes to the index of the
        // row the field now shows.
        tvContent.setTag(position);
        tvContent.setSingleLine(true);
        // Filters and input types are set for every position because a recycled field keeps
        // whatever the previous row set: row 0 gets 10 characters, row 1 gets numbers up to 13
        // digits, and rows above 1 have their filters cleared.
        if(position == 0){
            tvContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        }
        if(position == 1){
            tvContent.setInputType(InputType.TYPE_CLASS_NUMBER);
            tvContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
        } else {
            tvContent.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        if (position > 1) {
            tvContent.setFilters(new InputFilter[0]);
        }
        // The tag is set before this setText, so the watcher it fires writes the restored text
        // back to the same index instead of the field's old row.
        tvContent.setText(contents.get(position));
        TextView tvName = holder.findViewById(R.id.tv_card_name);
        tvName.setText(fieldName);

        if (position == 0 || position == 1) {
            // Replaces the plain name set just above with the name followed by a red asterisk for
            // rows 0 and 1.
            tvName.setText(Html.fromHtml(fieldName + "<font color='#FF0000'>*</font>"));
        }
    }

    public List<String> getContents() {
        return contents;
    }

    class ATextWatcher implements TextWatcher {

        EditText etContent;

        public ATextWatcher(EditText etContent) {
            this.etContent = etContent;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Reads the tag at the moment of the edit, which bindViewHolder has always set to an
            // Integer position.
            int position = (int) etContent.getTag();
            contents.set(position, editable.toString());
        }
    }
}
