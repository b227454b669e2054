/*
 * Extends a one-argument function with a boolean test on a parameter.
 */
package app.concurrent;

import kotlin.jvm.functions.Function1;

public interface PredicateFunction<P, R> extends Function1<P, R> {
    boolean test(P param);
}
