/*
 * Implements the app's Hilt component hierarchy as nested classes. SingletonCImpl is the root,
 * ServiceCImpl and ActivityRetainedCImpl hang off it, ActivityCImpl hangs off the retained
 * component, ViewCImpl and FragmentCImpl off the activity, ViewWithFragmentCImpl off the fragment,
 * and ViewModelCImpl off the retained component. Each component keeps final references to its
 * ancestors and hands them, plus itself, to its children's builders, so a leaf reaches any level
 * directly. Each child builder needs its seed objects set before build(). Only two bindings do
 * work: TemplateViewModel, built fresh by a SwitchingProvider, and the ActivityRetainedLifecycle,
 * cached per retained component by DoubleCheck.
 */
package com.ellano.qrcodeapp.app;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.ellano.qrcodeapp.viewmodel.TemplateViewModel;
import com.ellano.qrcodeapp.viewmodel.TemplateViewModelHiltModule;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * Outside code starts here with builder() or create(). Both end in a new SingletonCImpl, so each
 * call yields an independent graph that shares no state with earlier ones.
 */
@DaggerGenerated
public final class DaggerAppComponent {
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Same result as builder().build(), because the builder needs no configuration before build().
   */
  public static HiltComponents.SingletonComponent create() {
    return new Builder().build();
  }

  /**
   * Holds no fields, so the optional setter below has no effect on what build() returns.
   */
  public static final class Builder {
    /**
     * The access argument only selects this overload and is discarded. The same pattern repeats in
     * every nested class's access-tagged constructor, each of which forwards the remaining
     * arguments to the plain constructor.
     */
    public Builder(BuilderAccess access) {
      this();
    }

    public Builder() {
    }
    @Deprecated
    public Builder setApplicationContextModule(ApplicationContextModule applicationContextModule) {
      // The module is null-checked and then dropped, not stored. Any non-null module therefore
      // produces the same component, and a null one throws NullPointerException here.
      Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    public HiltComponents.SingletonComponent build() {
      return new SingletonCImpl();
    }
  }

  /**
   * Root component. It has no singleton-scoped bindings of its own and mainly acts as the parent
   * passed to service and activity-retained builders.
   */
  public static final class SingletonCImpl extends HiltComponents.SingletonComponent {

    /**
     * Self-reference so child builders can be handed singletonCImpl the same way every level hands
     * its own reference down.
     */
    public final SingletonCImpl singletonCImpl = this;

    public SingletonCImpl(SingletonCImplAccess access) {
      this();
    }

    public SingletonCImpl() {
    }

    /**
     * Empty body: Hilt_MyApplication.injectApplication reaches this method, and it returns without
     * assigning anything on MyApplication.
     */
    @Override
    public void injectMyApplication(MyApplication myApplication) {
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      // Each call returns a new builder. Service components get only the root as parent, with no
      // activity-level references.
      return new ServiceCBuilder(singletonCImpl);
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // Each call returns a new builder. The caller must set a SavedStateHandleHolder before
      // build().
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      // No values are contributed to this set, so readers of the flag always see an empty set.
      return Collections.emptySet();
    }
  }

  /**
   * Leaf component for a view inside a fragment. It holds all four ancestors; the View it is built
   * with is accepted but not kept.
   */
  public static final class ViewWithFragmentCImpl extends HiltComponents.ViewWithFragmentComponent {

    public final SingletonCImpl singletonCImpl;

    public final ActivityRetainedCImpl activityRetainedCImpl;

    public final ActivityCImpl activityCImpl;

    public final FragmentCImpl fragmentCImpl;

    public final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    public ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam, ViewWithFragmentCImplAccess access) {
      this(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, viewParam);
    }

    /**
     * viewParam is not stored, because no binding in this component reads it.
     */
    public ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;


    }
  }

  /**
   * Collects the View for a ViewWithFragmentCImpl. The four ancestor references are fixed when the
   * FragmentCImpl creates the builder.
   */
  public static final class ViewWithFragmentCBuilder implements HiltComponents.ViewWithFragmentComponent.ViewWithFragmentComponentBuilder {
    public final SingletonCImpl singletonCImpl;

    public final ActivityRetainedCImpl activityRetainedCImpl;

    public final ActivityCImpl activityCImpl;

    public final FragmentCImpl fragmentCImpl;

    public View view;

    public ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, ViewWithFragmentCBuilderAccess access) {
      this(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }

    public ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    /**
     * view(view) must be called before build(). build() passes the stored view to checkBuilderRequirement with
     * View.class before constructing the component.
     */
    @Override
    public ViewWithFragmentCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public HiltComponents.ViewWithFragmentComponent build() {
      // Preconditions.checkBuilderRequirement throws IllegalStateException naming View when
      // view(View) was never called, so a missing view fails here and not later inside the
      // component.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  /**
   * Fragment-level component. It keeps singleton, retained and activity references; the Fragment
   * argument is not stored.
   */
  public static final class FragmentCImpl extends HiltComponents.FragmentComponent {

    public final SingletonCImpl singletonCImpl;

    public final ActivityRetainedCImpl activityRetainedCImpl;

    public final ActivityCImpl activityCImpl;

    public final FragmentCImpl fragmentCImpl = this;

    public FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragment, FragmentCImplAccess access) {
      this(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }

    public FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragment) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;




    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      // Passes this fragment component as the parent, so the resulting view component sees the
      // same activity and retained instances as the fragment.
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }

    @Override
    public dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Fragments reuse the activity's factory logic, so they get the same ViewModel keys and
      // builder chain. A new factory object is still created on each call.
      return activityCImpl.getHiltInternalFactoryFactory();
    }
  }

  /**
   * Collects the Fragment for a FragmentCImpl. The ancestors come from the ActivityCImpl that
   * created this builder.
   */
  public static final class FragmentCBuilder implements HiltComponents.FragmentComponent.FragmentComponentBuilder {
    public final SingletonCImpl singletonCImpl;

    public final ActivityRetainedCImpl activityRetainedCImpl;

    public final ActivityCImpl activityCImpl;

    public Fragment fragment;

    public FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCBuilderAccess access) {
      this(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    public FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    /**
     * This must be called before build(), which hands the stored fragment to checkBuilderRequirement with
     * Fragment.class first.
     */
    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public HiltComponents.FragmentComponent build() {
      // Throws IllegalStateException naming Fragment when fragment(Fragment) was skipped.
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  /**
   * Component for a view attached directly to an activity, with no fragment level. The View
   * argument is not kept.
   */
  public static final class ViewCImpl extends HiltComponents.ViewComponent {

    public final SingletonCImpl singletonCImpl;

    public final ActivityRetainedCImpl activityRetainedCImpl;

    public final ActivityCImpl activityCImpl;

    public final ViewCImpl viewCImpl = this;

    public ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View view, ViewCImplAccess access) {
      this(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }

    public ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View view) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }
  }

  /**
   * Collects the View for a ViewCImpl. It mirrors ViewWithFragmentCBuilder but has no fragment
   * parent.
   */
  public static final class ViewCBuilder implements HiltComponents.ViewComponent.ViewComponentBuilder {
    public final SingletonCImpl singletonCImpl;

    public final ActivityRetainedCImpl activityRetainedCImpl;

    public final ActivityCImpl activityCImpl;

    public View view;

    public ViewCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        ViewCBuilderAccess access) {
      this(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    public ViewCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    /**
     * This must be called before build(), which checks the stored view via checkBuilderRequirement before
     * creating ViewCImpl.
     */
    @Override
    public ViewCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public HiltComponents.ViewComponent build() {
      // Throws IllegalStateException naming View if view(View) was not called first.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  /**
   * Activity-level component. It creates the view, fragment and ViewModel builders and supplies
   * the ViewModel factory. The Activity argument is not stored.
   */
  public static final class ActivityCImpl extends HiltComponents.ActivityComponent {

    public final SingletonCImpl singletonCImpl;

    public final ActivityRetainedCImpl activityRetainedCImpl;

    public final ActivityCImpl activityCImpl = this;

    public ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam,
        ActivityCImplAccess access) {
      this(singletonCImpl, activityRetainedCImpl, activityParam);
    }

    public ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    /**
     * Empty body: Hilt_MainActivity's injection call returns without assigning anything.
     */
    @Override
    public void injectMainActivity(MainActivity mainActivity) {
    }

    /**
     * Reached from Hilt_SplashActivity through the SplashActivityInjector interface; the body
     * assigns nothing.
     */
    @Override
    public void injectMembers(SplashActivity splashActivity) {
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      // Takes no ActivityCImpl, so ViewModel components hold no reference to this activity
      // component, only to the root and retained levels.
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Combines the single-entry key map with a fresh ViewModelCBuilder. Hilt's factory uses the
      // keys to recognise TemplateViewModel, and uses the builder to create a ViewModelCImpl that
      // supplies it.
      return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    /**
     * Keys are class-name strings, not Class objects, and go through LazyClassKeyMap.of. The string must
     * match TemplateViewModel's fully qualified name exactly.
     */
    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
      // The map always has exactly one entry, keyed by the TemplateViewModel class name. Its
      // Boolean value is whatever provideTemplateViewModelKey() returns.
      return LazyClassKeyMap.of(Collections.singletonMap(ActivityCImpl_TemplateViewModelEntryPoint.viewModelClassName, Boolean.valueOf(TemplateViewModelHiltModule.ViewModelKeyModule.provideTemplateViewModelKey())));
    }

    @IdentifierNameString
    public static final class ActivityCImpl_TemplateViewModelEntryPoint {
      public static String viewModelClassName = "com.ellano.qrcodeapp.viewmodel.TemplateViewModel";

      @KeepFieldType
      public TemplateViewModel templateViewModel;
    }
  }

  /**
   * Collects the Service for a ServiceCImpl. The only parent is the root.
   */
  public static final class ServiceCBuilder implements HiltComponents.ServiceComponent.ServiceComponentBuilder {
    public final SingletonCImpl singletonCImpl;

    public Service service;

    public ServiceCBuilder(SingletonCImpl singletonCImpl, ServiceCBuilderAccess access) {
      this(singletonCImpl);
    }

    public ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    /**
     * The service must be set before build(), which checks it via checkBuilderRequirement with Service.class.
     */
    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public HiltComponents.ServiceComponent build() {
      // Throws IllegalStateException naming Service if service(Service) was never called.
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  /**
   * Service-level component with the root as its only parent. The Service argument is not stored.
   */
  public static final class ServiceCImpl extends HiltComponents.ServiceComponent {

    public final SingletonCImpl singletonCImpl;

    public final ServiceCImpl serviceCImpl = this;

    public ServiceCImpl(SingletonCImpl singletonCImpl, Service service, ServiceCImplAccess access) {
      this(singletonCImpl, service);
    }

    public ServiceCImpl(SingletonCImpl singletonCImpl, Service service) {
      this.singletonCImpl = singletonCImpl;


    }
  }

  /**
   * Collects the SavedStateHandleHolder. The root is its only parent.
   */
  public static final class ActivityRetainedCBuilder implements HiltComponents.ActivityRetainedComponent.ActivityRetainedComponentBuilder {
    public final SingletonCImpl singletonCImpl;

    public SavedStateHandleHolder savedStateHolder;

    public ActivityRetainedCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCBuilderAccess access) {
      this(singletonCImpl);
    }

    public ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    /**
     * Required before build(). build() passes the holder to checkBuilderRequirement, and ActivityRetainedCImpl
     * receives it.
     */
    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHolder) {
      this.savedStateHolder = Preconditions.checkNotNull(savedStateHolder);
      return this;
    }

    @Override
    public HiltComponents.ActivityRetainedComponent build() {
      // Throws IllegalStateException naming SavedStateHandleHolder if the holder was never set.
      Preconditions.checkBuilderRequirement(savedStateHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedCImpl(singletonCImpl, savedStateHolder);
    }
  }

  /**
   * ViewModel-level component. It exposes one provider map entry, for TemplateViewModel, and an
   * empty assisted map.
   */
  public static final class ViewModelCImpl extends HiltComponents.ViewModelComponent {

    public final SingletonCImpl singletonCImpl;

    public final ActivityRetainedCImpl activityRetainedCImpl;

    public final ViewModelCImpl viewModelCImpl = this;

    /**
     * Not wrapped in DoubleCheck, so each get() builds a new TemplateViewModel. Keeping one
     * instance is up to whoever calls the provider.
     */
    public dagger.internal.Provider<TemplateViewModel> templateViewModelProvider;

    public ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam, ViewModelCImplAccess access) {
      this(singletonCImpl, activityRetainedCImpl, savedStateHandleParam, viewModelLifecycleParam);
    }

    public ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;



      // Must run inside the constructor. getHiltViewModelMap() reads templateViewModelProvider,
      // which would still be null without this call.
      initialize(savedStateHandleParam, viewModelLifecycleParam);

    }

    @SuppressWarnings("unchecked")
    public final void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      // The savedStateHandle and lifecycle parameters are not used here. Id 0 selects the
      // TemplateViewModel branch in SwitchingProvider.get().
      this.templateViewModelProvider = new ViewModelCImpl.SwitchingProvider<TemplateViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public Map<Class<?>, Provider<ViewModel>> getHiltViewModelMap() {
      // The raw cast lets the Provider<TemplateViewModel> sit in a map typed Provider<ViewModel>.
      // LazyClassKeyMap.of turns the string key into a class key on lookup.
      return LazyClassKeyMap.of(Collections.<String, Provider<ViewModel>>singletonMap(ViewModelCImpl_TemplateViewModelEntryPoint.viewModelClassName, ((Provider) (templateViewModelProvider))));
    }

    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      // No assisted ViewModel factories are bound, so this map is empty.
      return Collections.emptyMap();
    }

    @IdentifierNameString
    public static final class ViewModelCImpl_TemplateViewModelEntryPoint {
      public static String viewModelClassName = "com.ellano.qrcodeapp.viewmodel.TemplateViewModel";

      @KeepFieldType
      public TemplateViewModel templateViewModel;
    }

    /**
     * A single provider class serves every binding of this component, picking the binding by the
     * integer id fixed at construction.
     */
    public static final class SwitchingProvider<T> implements dagger.internal.Provider<T> {
      public final SingletonCImpl singletonCImpl;

      public final ActivityRetainedCImpl activityRetainedCImpl;

      public final ViewModelCImpl viewModelCImpl;

      public final int id;

      public SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // For example, id 0 returns a new TemplateViewModel on every call, while an id such as 1
        // throws AssertionError(1).
        switch (id) {
          case 0: // com.ellano.qrcodeapp.viewmodel.TemplateViewModel
          return (T) new TemplateViewModel();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Collects the two inputs a ViewModelCImpl needs. Hilt's factory fills them in before calling
   * build().
   */
  public static final class ViewModelCBuilder implements HiltComponents.ViewModelComponent.ViewModelComponentBuilder {
    public final SingletonCImpl singletonCImpl;

    public final ActivityRetainedCImpl activityRetainedCImpl;

    public SavedStateHandle savedStateHandle;

    public ViewModelLifecycle viewModelLifecycle;

    public ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ViewModelCBuilderAccess access) {
      this(singletonCImpl, activityRetainedCImpl);
    }

    public ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle lifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(lifecycle);
      return this;
    }

    /**
     * Both savedStateHandle(handle) and viewModelLifecycle(lifecycle) must be called before build().
     * Each value is checked via checkBuilderRequirement with its class.
     */
    @Override
    public HiltComponents.ViewModelComponent build() {
      // savedStateHandle is checked first, so when neither value was set the exception names
      // SavedStateHandle.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  /**
   * Retained-level component. It caches the ActivityRetainedLifecycle and creates activity
   * builders. The SavedStateHandleHolder it is built with is not kept.
   */
  public static final class ActivityRetainedCImpl extends HiltComponents.ActivityRetainedComponent {

    public final SingletonCImpl singletonCImpl;

    public final ActivityRetainedCImpl activityRetainedCImpl = this;

    /**
     * Set once in initialize(). Because DoubleCheck wraps it, the first get() result is reused for
     * the life of this component instance.
     */
    public dagger.internal.Provider<ActivityRetainedLifecycle> lifecycleProvider;

    public ActivityRetainedCImpl(SingletonCImpl singletonCImpl, SavedStateHandleHolder savedStateHolderParam,
        ActivityRetainedCImplAccess access) {
      this(singletonCImpl, savedStateHolderParam);
    }

    public ActivityRetainedCImpl(SingletonCImpl singletonCImpl, SavedStateHandleHolder savedStateHolderParam) {
      this.singletonCImpl = singletonCImpl;


      // Must come before any getActivityRetainedLifecycle() call, which dereferences
      // lifecycleProvider.
      initialize(savedStateHolderParam);

    }

    @SuppressWarnings("unchecked")
    public final void initialize(final SavedStateHandleHolder savedStateHolderParam) {
      // The provider is wrapped with DoubleCheck.provider before getActivityRetainedLifecycle() reads it.
      this.lifecycleProvider = DoubleCheck.provider(new ActivityRetainedCImpl.SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Each activity created under this retained component gets an ActivityCImpl sharing this
      // same retained instance.
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      // The first call creates the lifecycle through the factory method. Later calls, from any
      // thread, return that same object because of DoubleCheck.
      return lifecycleProvider.get();
    }

    /**
     * Switches on id exactly as ViewModelCImpl.SwitchingProvider does, but for retained-level
     * bindings.
     */
    public static final class SwitchingProvider<T> implements dagger.internal.Provider<T> {
      public final SingletonCImpl singletonCImpl;

      public final ActivityRetainedCImpl activityRetainedCImpl;

      public final int id;

      public SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Only id 0 is valid, yielding provideActivityRetainedLifecycle(). Any other id throws AssertionError.
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Collects the Activity for an ActivityCImpl. Its singleton and retained parents come from
   * ActivityRetainedCImpl.activityComponentBuilder().
   */
  public static final class ActivityCBuilder implements HiltComponents.ActivityComponent.ActivityComponentBuilder {
    public final SingletonCImpl singletonCImpl;

    public final ActivityRetainedCImpl activityRetainedCImpl;

    public Activity activity;

    public ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCBuilderAccess access) {
      this(singletonCImpl, activityRetainedCImpl);
    }

    public ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    /**
     * The activity must be set before build(), which checks it via checkBuilderRequirement with Activity.class.
     */
    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public HiltComponents.ActivityComponent build() {
      // Throws IllegalStateException naming Activity if activity(Activity) was never called.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }
}
