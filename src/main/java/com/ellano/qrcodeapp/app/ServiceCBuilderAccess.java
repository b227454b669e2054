package com.ellano.qrcodeapp.app;

// Marker type of the accessor constructor of DaggerAppComponent.ServiceCBuilder.
public final class ServiceCBuilderAccess {}
