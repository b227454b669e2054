/*
 * Declares a lock with paired lock and unlock calls. It also offers a shared factory that chooses
 * between a plain lock and an interruptible one, depending on which callbacks the caller supplies.
 */
package app.concurrent;

import ca.l_2;

import h9.n2_2;

public interface Mutex {
    @od.l_2 MutexFactory factory = MutexFactory.instance;

    void lock();

    void unlock();

    final class MutexFactory {
        public static final MutexFactory instance = new MutexFactory();

        /**
         * Creates an {@link InterruptibleLock} when both arguments are given,
         * otherwise a plain {@link DefaultLock}.
         */
        public final @od.l_2 DefaultLock create(@od.m_2 Runnable onComputingEvent,
                                          @od.m_2 l_2<? super InterruptedException, n2_2> interruptionHandler
        ) {
            // Both callbacks must be present to get the interruptible variant. For example, a
            // handler passed with a null onComputingEvent still yields a DefaultLock.
            if (onComputingEvent == null || interruptionHandler == null)
                return new DefaultLock();
            else
                return new InterruptibleLock(onComputingEvent, interruptionHandler);
        }

    } // class MutexFactory

}
