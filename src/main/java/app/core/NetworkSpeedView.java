/*
 * Pill view that shows network speed text while monitoring is on. setMonitoring(true) creates a
 * monitor holder, shows the waiting text, makes the view visible and runs the periodic task once.
 * setMonitoring(false) drops the holder, removes that task from the main-thread handler and hides
 * the view. Detaching from the window always stops monitoring.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import app.halotv.launcher.lite.R;
import app.orchard.tv.lite.HomeActivity;

public final class NetworkSpeedView extends PillView {

    public final String waitingText;
    public final Handler handler;
    
    /**
     * Non-null exactly while monitoring; setMonitoring reads it as the on/off state.
     */
    public CallbackHolder monitor;
    public final PeriodicTask monitorRunnable;

    public NetworkSpeedView(HomeActivity context) {
        super(context, context.getString(R.string.halo_network_speed_waiting));
        
        this.waitingText = context.getString(R.string.halo_network_speed_waiting);
        this.handler = new Handler(Looper.getMainLooper());
        this.monitorRunnable = new PeriodicTask(this, 3);
    }

    @Override
    public final void onDetachedFromWindow() {
        setMonitoring(false);
        super.onDetachedFromWindow();
    }

    public final void setMonitoring(boolean condition) {
        // A call with the current state does nothing, so the task is never started twice or
        // removed without having started.
        if (condition == (monitor != null)) {
            return;
        }

        PeriodicTask runnable = monitorRunnable;

        if (condition) {
            monitor = new CallbackHolder();
            showText(waitingText);
            // 0 is VISIBLE.
            setVisibility(0);
            runnable.run();
        } else {
            monitor = null;
            handler.removeCallbacks(runnable);
            // 4 is INVISIBLE, so the pill keeps its space in the layout while hidden.
            setVisibility(4);
        }
    }

    /** Shows the latest speed line; PeriodicTask calls it once a second while monitoring. */
    public final void showSpeed(String text) {
        showText(text);
    }

}
