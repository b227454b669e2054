/*
 * Glide wrappers that load a URL into an ImageView as is, cropped to a circle, or center-cropped
 * with rounded corners.
 */
package com.ellano.chflibrary.utlis;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide 图片加载
 */
public class ImageLoaderUtil {
    private static final int ROUND_RADIUS_DP = 8;

    public static void loadImage(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * 圆形图片（头像）
     */
    public static void loadRoundImage(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    /**
     * 圆角图片
     */
    public static void loadRoundRectImage(Context context, ImageView imageView, String url) {
        // The radius is fixed in dp and converted for each device, e.g. 8 dp at density 3 is 24
        // px.
        int radius = PhoneStateUtils.dip2px(context, ROUND_RADIUS_DP);
        // The crop runs first, so the corners are rounded on the image that fills the view.
        Glide.with(context).load(url).transform(new CenterCrop(), new RoundedCorners(radius)).into(imageView);
    }
}
