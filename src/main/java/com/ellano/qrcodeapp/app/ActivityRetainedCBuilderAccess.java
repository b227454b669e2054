package com.ellano.qrcodeapp.app;

// Marker type of the accessor constructor of DaggerAppComponent.ActivityRetainedCBuilder.
public final class ActivityRetainedCBuilderAccess {}
