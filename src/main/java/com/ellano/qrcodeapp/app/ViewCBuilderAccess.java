package com.ellano.qrcodeapp.app;

// Marker type of the accessor constructor of DaggerAppComponent.ViewCBuilder.
public final class ViewCBuilderAccess {}
