/*
 * Collects contact card fields in a list and, when validated, builds two strings from them. One is
 * a vCard text for the QR code, made from BEGIN:VCARD, per-field prefixes and END:VCARD. The other
 * is a space-separated string of label and value pairs for the service. setData loads the field
 * titles into the adapter and creates the vCard buffer, so it has to run before contentIsOk.
 * contentIsOk fills content and serviceContent, which the getters return as null until it
 * succeeds.
 */
package com.ellano.qrcodeapp.activity.sonfragment;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.adapter.CardAdapter;

import java.util.ArrayList;

public class CardEditFragment extends EditBaseFragment {

    public static CardEditFragment newInstance() {
        return new CardEditFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_card_edit_layout;
    }

    @Override
    protected void setData() {
        card_tencent_format_str = new StringBuffer();
        String[] arr = getResources().getStringArray(R.array.array_card_title);
        datas = new ArrayList<>();
        for (String s:arr){
            datas.add(s);
        }
        cardAdapter = new CardAdapter(getContext(),R.layout.item_card,datas);
        recyclerView.setAdapter(cardAdapter);
        cardAdapter.setDataList(datas);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        recyclerView = getContentView().findViewById(R.id.rv_card);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public String getServiceContent() {
        return serviceContent;
    }

    @Override
    public boolean contentIsOk() {
        // The first two entries are required (name and phone, going by the toasts), so the adapter
        // must expose at least two contents. Checking stops at the first empty one.
        if (TextUtils.isEmpty(cardAdapter.getContents().get(0))){
            showToast(getResources().getString(R.string.label_please_input_name));
            return false;
        }
        if (TextUtils.isEmpty(cardAdapter.getContents().get(1))){
            showToast(getResources().getString(R.string.label_please_input_phone));
            return false;
        }
        // Clearing the reused buffer keeps a repeated validation from appending a second card onto
        // the first.
        card_tencent_format_str.setLength(0);
        card_tencent_format_str.append("BEGIN:VCARD");
        // The adapter contents and both resource arrays are indexed by the same position, so each
        // array needs at least as many entries as there are contents.
        String[] cards = getResources().getStringArray(R.array.array_card_tencent_format_params);
        String[] cardParams = getResources().getStringArray(R.array.array_card_service_params);
        stringBuffer = new StringBuffer();
        for (int i = 0; i < cardAdapter.getContents().size(); i++) {
            String s = cardAdapter.getContents().get(i).trim();
            String p = cardParams[i];
            String pp = cards[i];
            // Empty fields are left out of both outputs. For example, values "Ann" and "123" at
            // positions 0 and 1 give the service string " p0 Ann p1 123", where p0 and p1 are that
            // position's labels.
            if (!TextUtils.isEmpty(s)){
                stringBuffer.append(" "+p + " "+s);
                card_tencent_format_str.append(pp+s);
            }
        }
        card_tencent_format_str.append("\nEND:VCARD");
        // The vCard ends with "\nEND:VCARD"; trim only strips whitespace at the two ends.
        content = card_tencent_format_str.toString().trim();
        // The service string starts with a space, because each pair is appended with a leading
        // one.
        serviceContent = stringBuffer.toString();
        return true;
    }

    private CardAdapter cardAdapter;
    private RecyclerView recyclerView;
    private ArrayList<String> datas;
    private StringBuffer stringBuffer;
    //腾讯格式
    private StringBuffer card_tencent_format_str;
}
