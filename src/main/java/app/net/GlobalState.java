/*
 * Keeps process-wide static flags and a start timestamp that any caller reads or clears without an
 * instance.
 */
package app.net;

public abstract class GlobalState {
    public static boolean active;
    public static long startTime;
    public static boolean ready;

    public static void resetActive() {
        active = false;
    }

    public static long getStartTime() {
        return startTime;
    }
}
