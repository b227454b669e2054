/*
 * A callback for a compression result that receives a File on either success or error.
 */
package com.ellano.qrcodeapp.contract;

import java.io.File;

public interface LuBanCompressorImp {
    void success(File file);
    void error(File file);
}
