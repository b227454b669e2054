package com.ellano.qrcodeapp.activity.vip.vedio.interfaces;

/**
 * 视频裁剪回调
 */
public interface VideoTrimListener {

    /**
     * 点击完成：界面据此检查权限后调用 VideoTrimmerView.startTrim()
     *
     * @param trimmed 所选区间比整段视频短
     */
    void onStartTrim(boolean trimmed);

    /**
     * 裁剪完成
     *
     * @param dst 裁剪后的视频文件路径
     */
    void onFinishTrim(String dst);

    /**
     * 点击取消
     */
    void onCancel();

    /**
     * 裁剪失败
     */
    void onFailed(String msg);
}
