package com.ellano.chflibrary.utlis;

import android.text.TextUtils;
import android.widget.TextView;

public class StringUtil {

    /**
     * true when the view's text is empty after trimming
     */
    public static boolean isEmpty(TextView textView) {
        // Whitespace-only text counts as empty because of trim.
        return TextUtils.isEmpty(textView.getText().toString().trim());
    }

    public static boolean isNotEmpty(TextView textView) {
        return !isEmpty(textView);
    }
}
