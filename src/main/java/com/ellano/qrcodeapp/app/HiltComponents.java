package com.ellano.qrcodeapp.app;

import com.ellano.qrcodeapp.viewmodel.TemplateViewModelHiltModule;

import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;

import javax.inject.Singleton;

/**
 * Component hierarchy of the application, together with the modules that bind the builder of each
 * subcomponent into its parent.
 */
public final class HiltComponents {

  /**
   * Each nested class below is one component of the hierarchy. A subcomponent is reachable only
   * through a builder module listed on its parent, so removing a module from a parent's list cuts
   * off that child.
   */
  @x7.k_2
  @m8.f_2
  public abstract static class ViewWithFragmentC implements b8.g_2, p8.b_2 {
    @x7.k_2.a_2
    public interface Builder extends e8.g_2 {}
  }

  /**
   * FragmentC installs the builder module of ViewWithFragmentC, so views with a fragment can only
   * be created beneath a fragment.
   */
  @x7.k_2(modules = ViewWithFragmentCBuilderModule.class)
  @m8.c
  public abstract static class FragmentC implements b8.c, dagger.hilt.android.internal.lifecycle.a_2.c, h8.p_2.c, p8.b_2 {
    @x7.k_2.a_2
    public interface Builder extends e8.c {}
  }

  @x7.k_2
  @m8.f_2
  public abstract static class ViewC implements b8.e, p8.b_2 {
    @x7.k_2.a_2
    public interface Builder extends e8.e {}
  }

  /**
   * The binds module of the template view model lives here, while its key module sits on
   * ActivityRetainedC. Both are needed for the factory to find the view model.
   */
  @x7.k_2(modules = {dagger.hilt.android.internal.lifecycle.h_2.class, TemplateViewModelHiltModule.BindsModule.class})
  @m8.e
  public abstract static class ViewModelC implements b8.f_2, HiltViewModelFactory.d, p8.b_2 {
    @x7.k_2.a_2
    public interface Builder extends e8.f_2 {}
  }

  /**
   * ActivityC extends both injector interfaces, which is why SplashActivity can be injected from
   * the activity component.
   */
  @x7.k_2(modules = {j8.f_2.class, dagger.hilt.android.internal.lifecycle.f_2.class, FragmentCBuilderModule.class, ViewCBuilderModule.class})
  @m8.b_2
  public abstract static class ActivityC implements ActivityInjector, SplashActivityInjector, b8.a_2, dagger.hilt.android.internal.lifecycle.a_2.a_3,
      dagger.hilt.android.internal.lifecycle.g_2, h8.g_2.a_2, h8.p_2.b_2, p8.b_2 {
    @x7.k_2.a_2
    public interface Builder extends e8.a_2 {}
  }

  /**
   * ActivityRetainedC holds the builder of ViewModelC, so view model components share the retained
   * scope rather than the activity scope.
   */
  @x7.k_2(modules = {h8.j_2.class, h8.k_2.class, ActivityCBuilderModule.class, ViewModelCBuilderModule.class, TemplateViewModelHiltModule.KeyModule.class})
  @m8.a_2
  public abstract static class ActivityRetainedC implements b8.b_2, h8.a_2.a_3, h8.i_2, p8.b_2 {
    @x7.k_2.a_2
    public interface Builder extends e8.b_2 {}
  }

  @x7.k_2
  @m8.d
  public abstract static class ServiceC implements b8.d, p8.b_2 {
    @x7.k_2.a_2
    public interface Builder extends e8.d {}
  }

  /**
   * Root of the hierarchy and the only component marked Singleton. Builders of retained activity
   * and service components hang from it.
   */
  @Singleton
  @x7.d(modules = {j8.c.class, c8.b_2.class, ActivityRetainedCBuilderModule.class, ServiceCBuilderModule.class})
  public abstract static class SingletonC implements ApplicationInjector, c8.a_2.b_2, h8.h_2, h8.o_2.a_2, o8.a_2, p8.b_2 {}

  @x7.h_2(subcomponents = ViewWithFragmentC.class)
  @y8.b_2
  public interface ViewWithFragmentCBuilderModule {
    /**
     * Exposes the concrete builder under the generic builder type that the component interfaces
     * request.
     */
    @x7.a_2
    e8.g_2 bind(ViewWithFragmentC.Builder builder);
  }

  @x7.h_2(subcomponents = FragmentC.class)
  @y8.b_2
  public interface FragmentCBuilderModule {
    @x7.a_2
    e8.c bind(FragmentC.Builder builder);
  }

  @x7.h_2(subcomponents = ViewC.class)
  @y8.b_2
  public interface ViewCBuilderModule {
    @x7.a_2
    e8.e bind(ViewC.Builder builder);
  }

  @x7.h_2(subcomponents = ViewModelC.class)
  @y8.b_2
  public interface ViewModelCBuilderModule {
    @x7.a_2
    e8.f_2 bind(ViewModelC.Builder builder);
  }

  @x7.h_2(subcomponents = ActivityC.class)
  @y8.b_2
  public interface ActivityCBuilderModule {
    @x7.a_2
    e8.a_2 bind(ActivityC.Builder builder);
  }

  @x7.h_2(subcomponents = ActivityRetainedC.class)
  @y8.b_2
  public interface ActivityRetainedCBuilderModule {
    @x7.a_2
    e8.b_2 bind(ActivityRetainedC.Builder builder);
  }

  @x7.h_2(subcomponents = ServiceC.class)
  @y8.b_2
  public interface ServiceCBuilderModule {
    @x7.a_2
    e8.d bind(ServiceC.Builder builder);
  }
}
