/*
 * Builds three HandlerThreads at default, background and lowest nice priority and starts all three
 * in the constructor, so each has a running looper once construction returns.
 */
package app.net;

import android.os.HandlerThread;
import android.os.Process;

public final class PriorityThreads {
    public int state;
    /**
     * Priorities are Linux nice values, so the background and lowest threads run behind default 0.
     */
    public final HandlerThread defaultThread = new HandlerThread("PriorityHandlerThread", 0);
    public final HandlerThread backgroundThread = new HandlerThread("PriorityHandlerThread-1", Process.THREAD_PRIORITY_BACKGROUND);
    public final HandlerThread lowestThread = new HandlerThread("PriorityHandlerThread-2", Process.THREAD_PRIORITY_LOWEST);

    public PriorityThreads() {
        this.defaultThread.start();
        this.backgroundThread.start();
        this.lowestThread.start();
    }

    /**
     * Sets state back to 0 and returns the same instance for chaining; the three threads keep
     * running.
     */
    public final PriorityThreads reset() {
        this.state = 0;
        return this;
    }
}
