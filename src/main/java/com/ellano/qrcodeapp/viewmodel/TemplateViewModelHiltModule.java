/*
 * Registers TemplateViewModel with Hilt's view-model lookup through two nested modules, both keyed
 * by the TemplateViewModel class.
 */
package com.ellano.qrcodeapp.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@OriginatingElement(
        topLevelClass = TemplateViewModel.class
)
public final class TemplateViewModelHiltModule {

    @Module
    @InstallIn(
            {ViewModelComponent.class}
    )
    public abstract static class ViewModelBinds {

        // Installed in ViewModelComponent, this binding puts the injected TemplateViewModel into
        // the class-keyed map of ViewModels from which Hilt creates view models on request.
        @Binds
        @IntoMap
        @LazyClassKey(TemplateViewModel.class)
        @HiltViewModelMap
        public abstract ViewModel bindTemplateViewModel(TemplateViewModel viewModel);
    }

    @Module
    @InstallIn(
            {ActivityRetainedComponent.class}
    )
    public static final class ViewModelKeyModule {

        // The true value only marks membership: the keys of this set, contributed in
        // ActivityRetainedComponent, tell Hilt that TemplateViewModel is one of its view models.
        @Provides
        @IntoMap
        @LazyClassKey(TemplateViewModel.class)
        @HiltViewModelMap.KeySet
        public static boolean provideTemplateViewModelKey() {
            return true;
        }
    }
}
