/*
 * Callback that receives the adapter position of a tapped list item.
 */
package com.ellano.qrcodeapp.adapter;

public interface IAdapterOnClickItem {

    void onclick(int position);
}
