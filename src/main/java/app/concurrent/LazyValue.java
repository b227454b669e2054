package app.concurrent;

import ca.a_2;

/**
 * A subtype of ca.a_2 that declares no members of its own.
 */
public interface LazyValue<T> extends a_2<T> {
}
