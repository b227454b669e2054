/*
 * Compresses an image file with Luban and returns the result through a LuBanCompressorImp
 * callback. Output goes to FileUtil's temporary "use" folder, and a failure hands the caller the
 * original file, so both paths give the caller a file to use.
 */
package com.ellano.qrcodeapp.utils;

import com.ellano.qrcodeapp.App;
import com.ellano.qrcodeapp.contract.LuBanCompressorImp;

import java.io.File;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 图片压缩（100KB 以下不压缩），结果写到临时使用目录；失败时把原图交给 error
 */
public class LuBanCompressor {

    public void compress(final File file, final LuBanCompressorImp callback) {
        // The application context is used, so compression does not hold on to any activity.
        Luban.with(App.getInstance())
                .load(file)
                .ignoreBy(100)
                .setTargetDir(FileUtil.defaultPathWithUse())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File compressed) {
                        // The compressed file here may be the original when it was under the 100
                        // KB limit and Luban skipped it.
                        callback.success(compressed);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // The original file goes to error, so the caller can still upload it
                        // uncompressed.
                        callback.error(file);
                    }
                }).launch();
    }
}
