package app.core;

import android.content.DialogInterface;

public final class RetryClickListener implements DialogInterface.OnClickListener {
    public final HomeMenuPanel owner;

    public RetryClickListener(HomeMenuPanel homeMenuPanel) {
        this.owner = homeMenuPanel;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        Settings settings = Settings.INSTANCE;
        // The click is ignored while settings are locked. Otherwise task 0 runs on the background
        // executor.
        if (!Settings.isLocked()) {
            HomeMenuPanel.backgroundExecutor.execute(new HomeMenuTask(this.owner, 0));
        }
    }
}
