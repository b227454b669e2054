package com.ellano.qrcodeapp.app;

// Marker type of the accessor constructor of DaggerAppComponent.ServiceCImpl.
public final class ServiceCImplAccess {}
