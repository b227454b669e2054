package com.ellano.qrcodeapp.app;

/**
 * Hilt_MyApplication casts its component to this type. SingletonCImpl implements
 * injectMyApplication as a no-op.
 */
@n8.a_2(
    topLevelClass = MyApplication.class
)
@p8.e
@z7.e({o8.a_2.class})
public interface MyApplicationComponent {
  void injectMyApplication(MyApplication myApplication);
}
