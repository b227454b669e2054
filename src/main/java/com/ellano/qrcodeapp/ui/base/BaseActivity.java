/*
 * Activity base whose onCreate only forwards the saved state to ComponentActivity, so subclasses
 * get the platform behaviour unchanged.
 */
package com.ellano.qrcodeapp.ui.base;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.Nullable;

@StabilityInferred(
    parameters = 1
)
public class BaseActivity extends ComponentActivity {
   public static final int stability = 0;

   @Override
   public void onCreate(@Nullable Bundle savedInstanceState) {
   super.onCreate(savedInstanceState);
}
}
