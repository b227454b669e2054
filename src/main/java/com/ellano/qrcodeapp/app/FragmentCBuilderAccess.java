package com.ellano.qrcodeapp.app;

// Marker type of the accessor constructor of DaggerAppComponent.FragmentCBuilder.
public final class FragmentCBuilderAccess {}
