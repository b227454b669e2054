package app.di;

import android.app.Application;
import android.content.Context;

import x7.h_2;
import x7.i_2;

@h_2
@z7.e(o8.a_2.class)
public final class ApplicationModule {
  /**
   * The context passed at construction is returned unchanged by provideContext.
   */
  public final Context applicationContext;

  /**
   * Both provider methods derive their results from this context.
   */
  public ApplicationModule(Context applicationContext) {
    this.applicationContext = applicationContext;
  }

  @i_2
  public Application provideApplication() {
    return d8.a_2.a(applicationContext);
  }

  @i_2
  @l8.b_2
  public Context provideContext() {
    return applicationContext;
  }
}
