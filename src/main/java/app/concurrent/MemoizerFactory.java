/*
 * Declares factories that wrap a supplied computation into lazy values, conditional lazies,
 * memoized or predicate functions, value computers and map caches. The interface holds no state
 * itself; each method returns a new wrapper around the function it is given. evaluate returns a
 * result directly rather than a wrapper.
 */
package app.concurrent;

import ca.a_2;
import ca.l_2;

import h9.n2_2;

public interface MemoizerFactory {
    <T> T evaluate(
            @od.l_2 a_2<? extends T> f
    );

    @od.l_2
    <T> LazyValue<T> createLazyValue(
            @od.l_2 a_2<? extends T> f
    );

    @od.l_2
    <T> ConditionalLazy<T> createConditionalLazy(
            @od.l_2 a_2<? extends T> f,
            @od.m_2 l_2<? super Boolean, ? extends T> defaultFactory,
            @od.l_2 l_2<? super T, n2_2> predicate
    );

    @od.l_2
    <T> ConditionalLazy<T> createConditional(@od.l_2 a_2<? extends T> f);

    @od.l_2
    <K, V> MemoizedFunction<K, V> createMemoizedFunction(
            @od.l_2 l_2<? super K, ? extends V> f
    );

    @od.l_2
    <K, V> PredicateFunction<K, V> createPredicateFunction(
            @od.l_2 l_2<? super K, ? extends V> f
    );

    @od.l_2 <K, V> ValueComputer<K, V> createMemoizer();

    /**
     * Unlike createLazyValue, this method also receives a value to hold alongside the computation.
     */
    @od.l_2
    <T> ConditionalLazy<T> createLazyWithDefault(
            @od.l_2 a_2<? extends T> f,
            @od.l_2 T cachedValue
    );

    @od.l_2 <K, V> ValueCache<K, V> createMapCache();
}
