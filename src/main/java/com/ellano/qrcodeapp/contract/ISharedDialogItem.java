/*
 * Share dialog callbacks: one no-argument method per share target, plus copy.
 */
package com.ellano.qrcodeapp.contract;

public interface ISharedDialogItem {
    void weixinshared();

    void weixincirlceshared();

    void qqshared();

    void qqspaceshared();

    void copy();
}
