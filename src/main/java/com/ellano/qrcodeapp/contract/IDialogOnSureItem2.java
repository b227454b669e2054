/*
 * A dialog callback that pairs a confirm action with a remark click handler.
 */
package com.ellano.qrcodeapp.contract;

public interface IDialogOnSureItem2 {
    void sure();
    void onclikcRemark();
}
