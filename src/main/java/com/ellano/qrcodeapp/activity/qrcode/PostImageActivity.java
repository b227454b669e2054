/*
 * Lets the user place a QR code over a picked poster image, then merges the two at the poster's
 * full pixel size. initView shows ModuleData.postImage and decodes it into bgBimap. Once the views
 * are measured, onWindowFocusChanged shrinks the container to the poster's aspect ratio and loads
 * PerfectQrCodeActivity.allBitmap into the draggable SingleTouchView, and it does that loading
 * only once. goNext converts the view's scale and offsets into poster pixels, merges them with
 * BitmapUtil, and leaves the result in the static posterBitmap for the caller.
 */
package com.ellano.qrcodeapp.activity.qrcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ellano.chflibrary.base.BaseActivity;
import com.ellano.chflibrary.utlis.DecorUtils;
import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.activity.view.SingleTouchView;
import com.ellano.qrcodeapp.data.ModuleData;
import com.ellano.qrcodeapp.utils.BitmapUtil;

import java.io.IOException;
import java.io.InputStream;

public class PostImageActivity extends BaseActivity {

    private ImageView simpleDraweeView;
    private SingleTouchView qrcodeImage;

    /**
     * Static so the caller can read the merged poster after this activity finishes with RESULT_OK;
     * it stays null until a merge in goNext succeeds.
     */
    public static Bitmap posterBitmap = null;


    /**
     * Stays null if the picked image cannot be opened or decoded, and onWindowFocusChanged then
     * skips the layout and the QR setup.
     */
    private Bitmap bgBimap; //背景图

    private FrameLayout frameLayout;

    /**
     * Static; after onWindowFocusChanged it holds the container's fitted size, which goNext
     * divides the poster size by, so the fit must have run before goNext.
     */
    public static ViewGroup.LayoutParams layoutParams;

    @Override
    protected int getContainerId() {
        return R.layout.ac_post_image_layout;
    }

    @Override
    protected void initView() {
        DecorUtils.fullScreen(this,true);
        simpleDraweeView = findViewById(R.id.post_image);

        // Returning here leaves bgBimap null, so the later layout step does nothing.
        if (ModuleData.postImage == null){
            showToast(getString(R.string.label_image_err_to_choose));
            return;
        }

        simpleDraweeView.setImageURI(ModuleData.postImage);

        // The full-size poster is decoded here so the merge in goNext works at the original pixel
        // size rather than the on-screen size.
        // The picked image is a content uri, so it is read through the content resolver.
        try (InputStream in = getContentResolver().openInputStream(ModuleData.postImage)) {
            bgBimap = BitmapFactory.decodeStream(in);//将海报图片缓存至内存
        } catch (IOException e) {
            e.printStackTrace();
        }

        frameLayout = findViewById(R.id.layout_image);
        // Kept so onWindowFocusChanged can resize the container in place and goNext can read the
        // size it ended up with.
        layoutParams = frameLayout.getLayoutParams();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Measured sizes are only valid after layout, and window focus comes after that. Focus can
        // change many times, so the fit is redone each time, but the QR view is set up only on the
        // first pass.
        if (hasFocus && bgBimap != null) {
            float imgParent = 1.0f * simpleDraweeView.getMeasuredWidth() / simpleDraweeView.getMeasuredHeight();
            float imgProportion = 1.0f * bgBimap.getWidth() / bgBimap.getHeight();
            // The poster fills the height when it is relatively taller than the view, and the
            // width otherwise. For example, in a 1080x1920 view (ratio 0.5625) a 2000x1000 poster
            // (ratio 2.0) gets width 1080 and height 1000*1080/2000 = 540. A 1000x2000 poster
            // (0.5) gets height 1920 and width 960. The math is integer, and it multiplies before
            // dividing.
            if (imgProportion <= imgParent) {
                layoutParams.height = simpleDraweeView.getMeasuredHeight();
                layoutParams.width = bgBimap.getWidth() * simpleDraweeView.getMeasuredHeight() / bgBimap.getHeight();
            } else {
                layoutParams.width = simpleDraweeView.getMeasuredWidth();
                layoutParams.height = bgBimap.getHeight() * simpleDraweeView.getMeasuredWidth() / bgBimap.getWidth();
            }

            frameLayout.setLayoutParams(layoutParams);
            if (qrcodeImage == null) {
                initqrcodeData();
            }
        }
    }

    @Override
    protected void setData() {

    }

    @Override
    protected void setListener() {
        super.setListener();
        // Tapping the poster ends edit mode on the QR view; the click listener set in
        // initqrcodeData turns it back on.
        simpleDraweeView.setOnClickListener(v-> qrcodeImage.setEditable(false));
    }

    /**
     * Called from onWindowFocusChanged only after the container has been resized, so the QR view
     * is recentred against its final size; the QR bitmap is loaded only when one was built
     * beforehand.
     */
    private void initqrcodeData(){
        qrcodeImage = findViewById(R.id.SingleTouchView);
        qrcodeImage.setEditable(true);
        qrcodeImage.resetCenterPoint();
        if (PerfectQrCodeActivity.allBitmap != null){
            qrcodeImage.setImageBitamp(PerfectQrCodeActivity.allBitmap);
        }

        qrcodeImage.setOnClickListener(view -> {
            qrcodeImage.setEditable(true);
        });
    }

    public void goBack(View view){
        if (view.getId() == R.id.tv_back){
            finish();
        }
    }

    public void goNext(View view){
        if (view.getId() == R.id.btn_next){
            // Poster pixels per view pixel, per axis. For example, a 2000-wide poster shown 1080
            // wide gives about 1.852, so an X offset of 100 view pixels becomes about 185 poster
            // pixels and the view scale is multiplied the same way. Y uses the height ratio, which
            // matches closely because the fit keeps the aspect ratio.
            float imgProportion = 1.0f * bgBimap.getWidth() / layoutParams.width;
            float vProportion = 1.0f * bgBimap.getHeight() / layoutParams.height;
            float qrImageScale = imgProportion * qrcodeImage.getImageScale();
            float QrImgYOffset = vProportion * qrcodeImage.getBitmapOffsetY();
            float QrImgXOffset = imgProportion * qrcodeImage.getBitmapOffsetX();

            posterBitmap = BitmapUtil.mergePostBitmap(qrcodeImage.getBitmap(),bgBimap,QrImgXOffset,QrImgYOffset,qrImageScale);

            // A null merge counts as failure: a toast is shown, and the activity stays open so the
            // user can retry.
            if (posterBitmap != null){
                setResult(RESULT_OK);
                finish();
            }else{
                showToast(getString(R.string.label_image_err_to_choose));
            }

        }
    }
}
