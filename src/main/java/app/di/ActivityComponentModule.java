/*
 * Includes ActivityModule's bindings in the activity component and names ActivityModule as their
 * originating class.
 */
package app.di;

import dagger.Module;

@Module(
    includes = ActivityModule.class
)
@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityComponent.class)
@dagger.hilt.codegen.OriginatingElement(
    topLevelClass = ActivityModule.class
)
public final class ActivityComponentModule {
}
