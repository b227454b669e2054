package com.ellano.qrcodeapp.app;

// Marker type of the accessor constructor of DaggerAppComponent.ActivityCImpl.
public final class ActivityCImplAccess {}
