/*
 * Empty interface: it declares nothing, so implementing it adds no methods.
 */
package com.ellano.qrcodeapp.viewmodel.base;

public interface ViewModelMarker {
}
