/*
 * Reports the outcome of an action through one success method and one failure method.
 */
package com.ellano.qrcodeapp.utils;

public interface ActionCallback {
    void onSuccess();

    void onFailure();
}
