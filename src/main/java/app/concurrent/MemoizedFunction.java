package app.concurrent;

import ca.l_2;

/**
 * A subtype of ca.l_2 that declares no members of its own.
 */
public interface MemoizedFunction<P, R> extends l_2<P, R> {
}
