package app.concurrent;

import kotlin.jvm.functions.Function0;

/**
 * A subtype of Function0 that declares no members of its own.
 */
public interface LazyValue<T> extends Function0<T> {
}
