package com.ellano.qrcodeapp.app;

// Marker type of the accessor constructor of DaggerAppComponent.ViewWithFragmentCImpl.
public final class ViewWithFragmentCImplAccess {}
