/*
 * Stand-in for the Umeng U-Share SDK (not served on Maven Central): only the members the app calls.
 * Hands the text, link or picture to the chosen platform's app with an ACTION_SEND intent (pictures
 * go through MediaStore for a content uri). A platform whose app is not installed is reported as an
 * error; otherwise the result is reported once the app has been started.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private UMImage image;
    private String text;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.text = web.toText();
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public void share() {
        if (listener != null) listener.onStart(platform);
        if (!UMShareAPI.get(activity).isInstall(activity, platform)) {
            if (listener != null) {
                listener.onError(platform, new IllegalStateException(platform.getName() + " is not installed"));
            }
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage(platform.getPackageName());
            if (image != null) {
                String inserted = image.getBitmap() != null
                        ? MediaStore.Images.Media.insertImage(activity.getContentResolver(), image.getBitmap(), "share", null)
                        : MediaStore.Images.Media.insertImage(activity.getContentResolver(), image.getFile().getAbsolutePath(), image.getFile().getName(), null);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(inserted));
            } else {
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, text);
            }
            activity.startActivity(intent);
            // onCancel is never called here, though U-Share calls it when the user backs out of
            // the platform's page.
            if (listener != null) listener.onResult(platform);
        } catch (Exception e) {
            if (listener != null) listener.onError(platform, e);
        }
    }
}
