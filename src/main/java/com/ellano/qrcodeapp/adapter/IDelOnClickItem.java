/*
 * Callback named del that receives the adapter position of an item.
 */
package com.ellano.qrcodeapp.adapter;

public interface IDelOnClickItem {

    void del(int position);
}
