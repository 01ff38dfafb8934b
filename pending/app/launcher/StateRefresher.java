/*
 * Stores count as UpdateChecker.updateCount and notifies listeners only when it differs, so
 * posting an unchanged count sends no notification.
 */
package app.launcher;

public final class StateRefresher implements Runnable {
    public final int count;

    public StateRefresher(int i) {
        this.count = i;
    }

    @Override
    public final void run() {
        if (UpdateChecker.updateCount != this.count) {
            UpdateChecker.updateCount = this.count;
            UpdateState updateState = UpdateChecker.state;
            UpdateChecker.notifyListeners();
        }
    }
}
