package com.ellano.qrcodeapp.app;

/**
 * Ties MainActivity injection into the generated component. Hilt_MainActivity casts to this type
 * to call injectMainActivity.
 */
@n8.a_2(
    topLevelClass = MainActivity.class
)
@p8.e
@z7.e({b8.a_2.class})
public interface MainActivityComponent {
  void injectMainActivity(MainActivity mainActivity);
}
