/*
 * Response wrapper filled by Gson: ret and msg map by field name, and the "data" object maps to
 * dataBean of type T.
 */
package com.ellano.chflibrary.utlis;

import com.google.gson.annotations.SerializedName;

/**
 * 接口统一返回格式 {"ret":200,"data":{...},"msg":""}；ret 为 200 表示成功
 */
public class BaseBean<T> {
    private int ret;
    @SerializedName("data")
    private T dataBean;
    private String msg;

    public int getRet() {
        return ret;
    }

    public T getDataBean() {
        return dataBean;
    }

    public String getMsg() {
        return msg;
    }
}
