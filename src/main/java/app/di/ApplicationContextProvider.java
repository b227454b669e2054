package app.di;

import android.content.Context;

import c9.h_2;
import c9.s_2;
import c9.w_2;
import c9.x_2;

@c9.e
@w_2("dagger.hilt.android.qualifiers.ApplicationContext")
@x_2
public final class ApplicationContextProvider implements h_2<Context> {
  /**
   * Every get asks the module again, which returns the context the module was built with.
   */
  public final ApplicationModule module;

  public ApplicationContextProvider(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideApplicationContext(module);
  }

  public static ApplicationContextProvider create(ApplicationModule module) {
    return new ApplicationContextProvider(module);
  }

  /**
   * This static form serves callers that have no provider instance.
   */
  public static Context provideApplicationContext(ApplicationModule instance) {
    return s_2.f(instance.provideContext());
  }
}
