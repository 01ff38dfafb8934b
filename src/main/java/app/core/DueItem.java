/*
 * Mutable record of one item's status, due time, retry count, done flag and owner. resetTo clears
 * all of them and sets a new status.
 */
package app.core;

public final class DueItem {
    public String status;
    public long dueTime;
    public int retryCount;
    public boolean done;
    public LaunchAccess owner;
    {
        status = "not_due";
    }
    public final void resetTo(String status) {
        owner = null;
        dueTime = 0L;
        retryCount = 0;
        done = false;
        this.status = status;
    }
}
