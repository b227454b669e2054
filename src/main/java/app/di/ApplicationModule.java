/*
 * Holds the application Context passed at construction and provides it under the
 * ApplicationContext qualifier. The Application binding is derived from that same context, so both
 * bindings rest on the single constructor argument.
 */
package app.di;

import android.app.Application;
import android.content.Context;

import dagger.Module;
import dagger.Provides;

@Module
@dagger.hilt.InstallIn(dagger.hilt.components.SingletonComponent.class)
public final class ApplicationModule {
  public final Context applicationContext;

  public ApplicationModule(Context applicationContext) {
    this.applicationContext = applicationContext;
  }

  @Provides
  public Application provideApplication() {
    // The Application is resolved from the stored context, not kept as a separate field.
    return dagger.hilt.android.internal.Contexts.getApplication(applicationContext);
  }

  @Provides
  @dagger.hilt.android.qualifiers.ApplicationContext
  public Context provideContext() {
    return applicationContext;
  }
}
