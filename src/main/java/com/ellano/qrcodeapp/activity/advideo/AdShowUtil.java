/*
 * Keeps the server's ad-slot settings in a static map keyed by position and answers two questions
 * about a slot: whether it is on, and whether it should show the server's own images instead of
 * SDK ads. An unknown position counts as off.
 */
package com.ellano.qrcodeapp.activity.advideo;

import com.ellano.qrcodeapp.bean.BannerBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 后台广告位配置（Api.Ad.index），按广告位 position 缓存
 */
public class AdShowUtil {

    /**
     * position -> 广告位配置
     */
    public static Map<Integer, BannerBean> AdList = new HashMap<>();

    /**
     * 广告位是否打开（show 不为 0）
     */
    public static boolean isAdShow_all(int position) {
        BannerBean bean = AdList.get(position);
        return bean != null && bean.getShow() != 0;
    }

    /**
     * 广告位打开且后台配置了自己的轮播图（data 不为空），此时显示轮播图而不加载穿山甲广告
     */
    public static boolean isAdShow_all_is_houtai(int position) {
        return isAdShow_all(position) && AdList.get(position).getData() != null && !AdList.get(position).getData().isEmpty();
    }
}
