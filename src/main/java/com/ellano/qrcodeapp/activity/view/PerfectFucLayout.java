/*
 * Shows a three-column grid of editing functions built from a title array and an icon array. Taps
 * on it are routed back into this class through IAdapterOnClickItem. Each handled tap stores the
 * chosen edit type in the static PerfectQrCodeActivity.editType and then posts a single shared
 * EventBus event. The receiver has to read editType to learn which function was picked.
 */
package com.ellano.qrcodeapp.activity.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellano.chflibrary.bean.EventBusBean;
import com.ellano.chflibrary.utlis.SpaceItemDecoration;
import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.activity.qrcode.PerfectQrCodeActivity;
import com.ellano.qrcodeapp.adapter.IAdapterOnClickItem;
import com.ellano.qrcodeapp.adapter.PerfectRqcodeAdapter;

import org.greenrobot.eventbus.EventBus;

public class PerfectFucLayout extends LinearLayout implements IAdapterOnClickItem {
    private RecyclerView recyclerView;

    public PerfectFucLayout(Context context) {
        super(context);
        init();
    }

    public PerfectFucLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PerfectFucLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.view_perfect_fuc, this, false);
        recyclerView = inflate.findViewById(R.id.rv_make_finish);
        recyclerView.addItemDecoration(new SpaceItemDecoration(getContext(), 3, 20));
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Titles and icons are paired by index in the adapter, and that index also selects the
        // case in onclick. Both arrays must stay in the same order as the switch.
        String[] title = getResources().getStringArray(R.array.array_perfect_title);
        TypedArray icon = getResources().obtainTypedArray(R.array.array_perfect_image);
        PerfectRqcodeAdapter perfectRqcodeAdapter = new PerfectRqcodeAdapter(getContext(), title, icon);
        // The adapter's click callback is this view's own onclick, so grid taps land in the switch
        // below.
        perfectRqcodeAdapter.setiClickItem(this::onclick);
        recyclerView.setAdapter(perfectRqcodeAdapter);
        addView(inflate);
    }

    @Override
    public void onclick(int position) {
        // Each handled case sets editType to position + 1 and then posts the same event with
        // payload 0, for example position 3 gives editType 4. The event alone does not tell the
        // functions apart, so editType must be set before posting. Positions outside 0 to 5 do
        // nothing.
        switch (position) {
            case 0:
                PerfectQrCodeActivity.editType = 1;
                EventBus.getDefault().post(new EventBusBean<>("CLICK_PERFECT_FUNCTION", 0));
                break;
            case 1:
                PerfectQrCodeActivity.editType = 2;
                EventBus.getDefault().post(new EventBusBean<>("CLICK_PERFECT_FUNCTION", 0));
                break;
            case 2:
                PerfectQrCodeActivity.editType = 3;
                EventBus.getDefault().post(new EventBusBean<>("CLICK_PERFECT_FUNCTION", 0));
                break;
            case 3:
                PerfectQrCodeActivity.editType = 4;
                EventBus.getDefault().post(new EventBusBean<>("CLICK_PERFECT_FUNCTION", 0));
                break;
            case 4:
                PerfectQrCodeActivity.editType = 5;
                EventBus.getDefault().post(new EventBusBean<>("CLICK_PERFECT_FUNCTION", 0));
                break;
            case 5:
                PerfectQrCodeActivity.editType = 6;
                EventBus.getDefault().post(new EventBusBean<>("CLICK_PERFECT_FUNCTION", 0));
                break;
        }
    }

}
