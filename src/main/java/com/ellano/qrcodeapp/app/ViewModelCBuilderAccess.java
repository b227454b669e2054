package com.ellano.qrcodeapp.app;

// Marker type of the accessor constructor of DaggerAppComponent.ViewModelCBuilder.
public final class ViewModelCBuilderAccess {}
