/*
 * Extends a no-argument function with a boolean evaluate query.
 */
package app.concurrent;

import kotlin.jvm.functions.Function0;

public interface ConditionalLazy<T> extends Function0<T> {
    boolean evaluate();
}
