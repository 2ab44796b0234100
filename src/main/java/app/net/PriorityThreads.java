package app.net;

import android.os.HandlerThread;

public final class PriorityThreads {
    public int state;
    /**
     * Priorities are Linux nice values, so -1 and -2 run ahead of default 0.
     */
    public final HandlerThread defaultThread = new HandlerThread("PriorityHandlerThread", 0);
    public final HandlerThread backgroundThread = new HandlerThread("PriorityHandlerThread-1", -1);
    public final HandlerThread lowestThread = new HandlerThread("PriorityHandlerThread-2", -2);

    public PriorityThreads() {
        this.defaultThread.start();
        this.backgroundThread.start();
        this.lowestThread.start();
    }

    /**
     * Only clears state; all three threads keep running.
     */
    public final PriorityThreads reset() {
        this.state = 0;
        return this;
    }
}
