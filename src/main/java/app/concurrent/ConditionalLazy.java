package app.concurrent;

import ca.a_2;

public interface ConditionalLazy<T> extends a_2<T> {
    /**
     * Returns a boolean state, kept apart from the value that get supplies.
     */
    boolean evaluate();
}
