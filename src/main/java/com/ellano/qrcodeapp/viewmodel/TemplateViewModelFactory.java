/*
 * Dagger Factory that supplies a new TemplateViewModel on every get(), because get() calls
 * newInstance(), which uses the no-argument constructor; create() instead hands out one shared
 * factory object.
 */
package com.ellano.qrcodeapp.viewmodel;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class TemplateViewModelFactory implements Factory<TemplateViewModel> {
    @Override
    public TemplateViewModel get() {
        return newInstance();
    }

    public static TemplateViewModelFactory create() {
        return InstanceHolder.getInstance();
    }

    public static TemplateViewModel newInstance() {
        return new TemplateViewModel();
    }

    // Holder idiom: INSTANCE is built when InstanceHolder is first loaded, that is, on the first
    // create() call.
    public static final class InstanceHolder {
        public static final TemplateViewModelFactory INSTANCE = new TemplateViewModelFactory();

        public static TemplateViewModelFactory getInstance() {
            return INSTANCE;
        }
    }
}
