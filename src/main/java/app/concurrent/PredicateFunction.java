package app.concurrent;

import ca.l_2;

public interface PredicateFunction<P, R> extends l_2<P, R> {
    /**
     * Adds test(P) beside the inherited function. Implementations define its meaning.
     */
    boolean test(P param);
}
