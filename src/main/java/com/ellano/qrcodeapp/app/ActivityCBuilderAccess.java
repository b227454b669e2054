package com.ellano.qrcodeapp.app;

// Marker type of the accessor constructor of DaggerAppComponent.ActivityCBuilder.
public final class ActivityCBuilderAccess {}
