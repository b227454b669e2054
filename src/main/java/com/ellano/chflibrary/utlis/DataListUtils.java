package com.ellano.chflibrary.utlis;

import java.util.List;

public class DataListUtils {

    /**
     * true when the list is null or position is outside 0..size-1
     */
    public static boolean noCorrectIndex(List<?> list, int position) {
        // The null check comes first, so size() is never called on null.
        return list == null || position < 0 || position >= list.size();
    }
}
