package com.ellano.qrcodeapp.app;

// Marker type of the accessor constructor of DaggerAppComponent.ViewModelCImpl.
public final class ViewModelCImplAccess {}
