/*
 * A serializable wrapper for one QrcodeBean list; getList returns the stored reference, which is
 * null until setList is called.
 */
package com.ellano.qrcodeapp.bean;

import java.io.Serializable;
import java.util.List;

public class QrcodeListBean implements Serializable {
    private List<QrcodeBean> list;

    public List<QrcodeBean> getList() {
        return list;
    }

    public void setList(List<QrcodeBean> list) {
        this.list = list;
    }
}
