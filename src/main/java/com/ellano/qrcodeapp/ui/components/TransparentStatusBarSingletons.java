/*
 * Holds one shared composable body in the static content field. The static initializer builds it
 * once by wrapping lambda_1 with composableLambdaInstance under a fixed key. Running that content
 * only skips, or writes trace start and end events, and emits no UI.
 */
package com.ellano.qrcodeapp.ui.components;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

public final class TransparentStatusBarSingletons {
   @NotNull
   public static final TransparentStatusBarSingletons INSTANCE = new TransparentStatusBarSingletons();
   @NotNull
   public static Function2<Composer, Integer, Unit> content;

   @NotNull
   public final Function2<Composer, Integer, Unit> getContent() {
   return content;
}

   static {
   // The key here equals the one lambda_1 passes to traceEventStart, so keep the two equal if
   // either changes; false marks the lambda as untracked for recomposition.
   content = (Function2<Composer, Integer, Unit>) (Function2) ComposableLambdaKt.composableLambdaInstance(-1336553068, false, TransparentStatusBarSingletons.lambda_1.INSTANCE);
}

   /** Composable content that emits nothing apart from trace events. */
   public static final class lambda_1 implements Function2 {
      public static final TransparentStatusBarSingletons.lambda_1 INSTANCE = new TransparentStatusBarSingletons.lambda_1();

      @Composable
     @ComposableTarget(
         applier = "androidx.compose.ui.UiComposable"
      )
      public final void invokeComposable(Composer composer, int changed) {
      // Skips only when the low two bits of changed equal 2 and the composer is skipping. For
      // example, changed = 6 gives 6 & 3 = 2, so with skipping on it jumps to the group end, while
      // changed = 1 gives 1 and the body runs.
      if ((changed & 3) != 2 || !composer.getSkipping()) {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1336553068, changed, -1, "com.ellano.qrcodeapp.ui.components.ComposableSingletons$TransparentStatusBarKt.lambda-1.<anonymous> (TransparentStatusBar.kt:25)");
         }

         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      } else {
         composer.skipToGroupEnd();
      }

   }

      @Override
      public Object invoke(Object composer, Object changed) {
      this.invokeComposable((Composer)composer, ((Number)changed).intValue());
      return Unit.INSTANCE;
   }
   }
}
