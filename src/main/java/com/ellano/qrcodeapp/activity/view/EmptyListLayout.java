/*
 * Shows a placeholder for an empty list: it sets a background colour resource, inflates the
 * empty-list layout and places it at full width with a 400-pixel top margin.
 */
package com.ellano.qrcodeapp.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ellano.qrcodeapp.R;

public class EmptyListLayout extends RelativeLayout {

    public EmptyListLayout(Context context) {
        super(context);
        init();
    }


    public EmptyListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmptyListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public EmptyListLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        this.setBackgroundColor(getContext().getResources().getColor(R.color.bg_color_f5f5f5));
        // Inflated with a null root, so layout params on the XML root are dropped. addView then
        // assigns default RelativeLayout params, which is why the cast below works only after
        // addView. The margin is in pixels, not dp.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.empty_list_layout, null);
        this.addView(view);
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.topMargin = 400;
    }
}
