/*
 * Singleton-scope entry point through which Hilt_MyApplication injects MyApplication;
 * SingletonCImpl overrides its method.
 */
package com.ellano.qrcodeapp.app;

@dagger.hilt.codegen.OriginatingElement(
    topLevelClass = MyApplication.class
)
@dagger.hilt.internal.GeneratedEntryPoint
@dagger.hilt.InstallIn({dagger.hilt.components.SingletonComponent.class})
public interface MyApplicationComponent {
  void injectMyApplication(MyApplication myApplication);
}
