/*
 * Shows one picture full screen, given either a local path in the "currentPath" extra or a web
 * address in "url", and on confirm hands the same value back to the caller.
 */
package com.ellano.qrcodeapp.activity.photoablumlib;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.ellano.chflibrary.base.BaseActivity;
import com.ellano.chflibrary.utlis.DecorUtils;
import com.ellano.qrcodeapp.R;

import pl.droidsonroids.gif.GifImageView;

public class PreviewPictureActivity extends BaseActivity {

    private String currentPath;
    private GifImageView imageView;
    private String currentUrl;

    @Override
    protected int getContainerId() {
        return R.layout.activity_image_switcher;
    }

    @Override
    protected void initView() {
        DecorUtils.fullScreen(this,true);
        imageView=(GifImageView) findViewById(R.id.iv_preview_picture);

    }

    @Override
    protected void setData() {
        currentPath=getIntent().getStringExtra("currentPath");
        currentUrl=getIntent().getStringExtra("url");
        if(!TextUtils.isEmpty(currentPath)){
            imageView.setImageURI(Uri.parse("file://"+currentPath));
        }else if(!TextUtils.isEmpty(currentUrl)){
            Glide.with(this).load(currentUrl).into(imageView);
        }

    }


    public void goBack(View view) {
        if (view.getId() == R.id.tv_back) {
            // Finishing without setResult leaves RESULT_CANCELED, which the picker ignores.
            finish();
        }
    }

    public void goNext(View view) {
        if (view.getId() == R.id.btn_next) {
            // The value is returned under the key it arrived with; if neither was set, the tap
            // does nothing and the screen stays open.
            Intent intent=new Intent();
            if(!TextUtils.isEmpty(currentPath) ) {
                intent.putExtra("currentPath",currentPath);
                setResult(RESULT_OK, intent);
                finish();
            }else if(!TextUtils.isEmpty(currentUrl)){
                intent.putExtra("url",currentUrl);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
}
