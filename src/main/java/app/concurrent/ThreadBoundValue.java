package app.concurrent;

/**
 * Holds a value that may only be read from the thread that created it.
 */
public class ThreadBoundValue<T> {
    public final Thread ownerThread;
    public final T value;

    public ThreadBoundValue(T value) {
        this.value = value;
        // The owner is fixed at construction, so create the value on the thread that will read it.
        this.ownerThread = Thread.currentThread();
    }

    public T getValue() {
        // Any other thread gets IllegalStateException. Call isOwnerThread first.
        if (!isOwnerThread())
            throw new IllegalStateException("No value in this thread (hasValue should be checked before)");
        return value;
    }

    public boolean isOwnerThread() {
        // Threads are compared by identity.
        return this.ownerThread == Thread.currentThread();
    }
}
