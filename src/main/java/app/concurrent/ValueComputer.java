/*
 * Declares a keyed lookup whose caller supplies the non-null value's producing function.
 */
package app.concurrent;

import kotlin.jvm.functions.Function0;

public interface ValueComputer<K, V> {
    @androidx.annotation.NonNull V getOrCompute(K key, @androidx.annotation.NonNull Function0<? extends V> compute);

}
