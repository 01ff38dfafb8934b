/*
 * Runnable that stores a new download progress level in UpdateManager and notifies its listeners.
 * When the level equals the current one it does neither, so posting the same value again triggers
 * no extra notification.
 */
package app.core;

public final class LevelApplier implements Runnable {
    public final int level;

    public LevelApplier(int i) {
        this.level = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = UpdateManager.progress;
        int i2 = this.level;
        if (i != i2) {
            UpdateManager.progress = i2;
            DownloadState downloadState = UpdateManager.state;
            UpdateManager.notifyListeners();
        }
    }
}
