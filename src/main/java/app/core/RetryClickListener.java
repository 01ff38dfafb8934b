/*
 * On any click from its dialog, queues a ViewStepRunnable for the owner on the static background
 * executor, unless settings are locked, in which case the click does nothing.
 */
package app.core;

import android.content.DialogInterface;

public final class RetryClickListener implements DialogInterface.OnClickListener {
    public final HomeMenuPanel owner;

    public RetryClickListener(HomeMenuPanel homeMenuPanel) {
        this.owner = homeMenuPanel;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        Settings2 settings = Settings2.INSTANCE;
        if (!Settings2.isLocked()) {
            HomeMenuPanel.backgroundExecutor.execute(new ViewStepRunnable(this.owner, 0));
        }
    }
}
