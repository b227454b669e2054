package app.concurrent;

import ca.a_2;

public interface ValueComputer<K, V> {
    /**
     * Returns a value for key. compute is the supplier passed on each call.
     */
    @od.l_2 V getOrCompute(K key, @od.l_2 a_2<? extends V> compute);

}
