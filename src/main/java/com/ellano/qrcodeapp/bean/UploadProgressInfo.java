/*
 * Upload progress pair; current divided by total gives the fraction sent.
 */
package com.ellano.qrcodeapp.bean;

import java.io.Serializable;

public class UploadProgressInfo implements Serializable {
    public long total;
    public long current;
}
