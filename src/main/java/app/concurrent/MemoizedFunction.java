package app.concurrent;

import kotlin.jvm.functions.Function1;

/**
 * A subtype of Function1 that declares no members of its own.
 */
public interface MemoizedFunction<P, R> extends Function1<P, R> {
}
