package com.ellano.qrcodeapp.app;

// Marker type of the accessor constructor of DaggerAppComponent.SingletonCImpl.
public final class SingletonCImplAccess {}
