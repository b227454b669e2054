package app.di;

import x7.h_2;

/**
 * The class has no members. Its annotations pull in ActivityModule.
 */
@h_2(
    includes = ActivityModule.class
)
@z7.e(b8.a_2.class)
@n8.a_2(
    topLevelClass = ActivityModule.class
)
public final class ActivityComponentModule {
}
