package com.ellano.qrcodeapp.app;

// Marker type of the accessor constructor of DaggerAppComponent.ViewCImpl.
public final class ViewCImplAccess {}
