// Stand-in for the platform (not the real platform): a lock per key, exclusive within this process.
package kd.bos.dlock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;

/**
 * A handle on the lock named by a key. At most one handle holds a key at a time, even two
 * handles of the same thread. unlock() and close() release the lock if this handle holds it, and
 * do nothing otherwise.
 */
public class DLock implements AutoCloseable {

    private static final Map<String, Semaphore> LOCKS = new ConcurrentHashMap<>();

    private final Semaphore semaphore;
    private boolean held;

    private DLock(String key) {
        this.semaphore = LOCKS.computeIfAbsent(key, k -> new Semaphore(1));
    }

    public static DLock create(String key) {
        return new DLock(key);
    }

    /**
     * Waits until the lock is free and takes it.
     */
    public synchronized void lock() {
        if (!held) {
            semaphore.acquireUninterruptibly();
            held = true;
        }
    }

    /**
     * Takes the lock if it is free, without waiting.
     */
    public synchronized boolean tryLock() {
        if (!held) {
            held = semaphore.tryAcquire();
        }
        return held;
    }

    public synchronized void unlock() {
        if (held) {
            held = false;
            semaphore.release();
        }
    }

    @Override
    public void close() {
        unlock();
    }
}
