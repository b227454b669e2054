/*
 * Wraps server time as a long, 0 when unset; multiply by 1000 for java.util.Date.
 */
package com.ellano.qrcodeapp.bean;

import java.io.Serializable;

/**
 * 服务器时间（秒）
 */
public class SystemTime implements Serializable {
    private long time;

    public long getTime() {
        return time;
    }
}
