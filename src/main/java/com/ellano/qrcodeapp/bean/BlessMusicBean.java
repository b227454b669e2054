/*
 * Holds one greeting music track. Only m_name, url, state and uri have setters; mid, singer and
 * duration are read-only. state is the only field here meant to change as playback changes.
 */
package com.ellano.qrcodeapp.bean;

import android.net.Uri;

import java.io.Serializable;

/**
 * 祝福音乐
 */
public class BlessMusicBean implements Serializable {
    private String mid;//自定义音乐为空
    private String m_name;
    private String url;
    private String singer;
    private String duration;
    private int state;//0 未播放，1 播放中，2 暂停
    /**
     * Java serialization skips transient fields, so a deserialized copy has a null uri until
     * setUri is called again.
     */
    private transient Uri uri;//播放地址，由 url 解析而来，不随 Intent 传递

    public String getMid() {
        return mid;
    }

    public String getM_name() {
        return m_name;
    }

    public void setM_name(String m_name) {
        this.m_name = m_name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSinger() {
        return singer;
    }

    public String getDuration() {
        return duration;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
