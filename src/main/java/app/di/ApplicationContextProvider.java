/*
 * Supplies the application-qualified Context from an ApplicationModule. Each get call goes through
 * the static provideApplicationContext, which reads the module's context and rejects a null
 * result.
 */
package app.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@dagger.internal.DaggerGenerated
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@ScopeMetadata
public final class ApplicationContextProvider implements Factory<Context> {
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
   * A null from provideContext fails here with an exception rather than being handed to a
   * consumer.
   */
  public static Context provideApplicationContext(ApplicationModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideContext());
  }
}
