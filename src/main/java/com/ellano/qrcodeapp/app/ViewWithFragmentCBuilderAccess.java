package com.ellano.qrcodeapp.app;

// Marker type of the accessor constructor of DaggerAppComponent.ViewWithFragmentCBuilder.
public final class ViewWithFragmentCBuilderAccess {}
