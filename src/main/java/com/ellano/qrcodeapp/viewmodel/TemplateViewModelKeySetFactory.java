/*
 * Dagger Factory for TemplateViewModel's key-set entry: get() and provideTemplateKeySet() both end
 * in ViewModelKeyModule.provideTemplateViewModelKey(), so the value is always true, boxed by
 * get().
 */
package com.ellano.qrcodeapp.viewmodel;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class TemplateViewModelKeySetFactory implements Factory<Boolean> {
    @Override
    public Boolean get() {
        return provideTemplateKeySet();
    }

    public static TemplateViewModelKeySetFactory create() {
        return InstanceHolder.getInstance();
    }

    public static boolean provideTemplateKeySet() {
        return TemplateViewModelHiltModule.ViewModelKeyModule.provideTemplateViewModelKey();
    }

    public static final class InstanceHolder {
        /**
         * One shared factory, created when InstanceHolder is first loaded by create(); it has no
         * fields, so every caller gets identical behaviour.
         */
        public static final TemplateViewModelKeySetFactory INSTANCE = new TemplateViewModelKeySetFactory();

        public static TemplateViewModelKeySetFactory getInstance() {
            return INSTANCE;
        }
    }
}
