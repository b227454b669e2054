/*
 * A serializable recharge promotion status: an int type flag and a preformatted remaining-time
 * string, the type taken by PayContract's rechargeActiveSuccess callback.
 */
package com.ellano.qrcodeapp.bean;

import java.io.Serializable;

public class RechargeActiveBean implements Serializable {
    private int istype;//没有活动：istype=0、很多活动:istype=1
    private String timeshow;//剩余时间 小时:分钟

    public int getIstype() {
        return istype;
    }

    public void setIstype(int istype) {
        this.istype = istype;
    }

    public String getTimeshow() {
        return timeshow;
    }

    public void setTimeshow(String timeshow) {
        this.timeshow = timeshow;
    }
}
