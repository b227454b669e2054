package com.ellano.qrcodeapp.app;

// Marker type of the accessor constructor of DaggerAppComponent.FragmentCImpl.
public final class FragmentCImplAccess {}
