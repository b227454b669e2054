package com.ellano.qrcodeapp.app;

// Marker type of the accessor constructor of DaggerAppComponent.Builder.
public final class BuilderAccess {}
