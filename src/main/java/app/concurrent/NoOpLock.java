/*
 * A Mutex whose lock and unlock do nothing, exposed as one shared instance.
 */
package app.concurrent;

public final class NoOpLock implements Mutex {
    @od.l_2 public static final NoOpLock Instance = new NoOpLock();

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

}
