package com.ellano.qrcodeapp.app;

// Marker type of the accessor constructor of DaggerAppComponent.ActivityRetainedCImpl.
public final class ActivityRetainedCImplAccess {}
