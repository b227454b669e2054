/*
 * A single-method callback for a dialog's confirm action, taking no arguments.
 */
package com.ellano.qrcodeapp.contract;

public interface IDialogOnSureItem {
    void sure();
}
