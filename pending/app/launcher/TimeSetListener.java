/*
 * Turns a picked time into total minutes for the callback, rejecting zero with a toast.
 */
package app.launcher;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;
import android.widget.Toast;

import app.halotv.launcher.lite.R;

import kotlin.jvm.functions.Function1;

public final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    public final Function1 callback;
    public final Context context;

    public TimeSetListener(Function1 callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public final void onTimeSet(TimePicker timePicker, int hour, int minute) {
        // 1:30 gives 90 and calls back; 0:00 gives 0, which shows the invalid-minutes message
        // instead.
        int total = hour * 60 + minute;
        if (total > 0) {
            callback.invoke(total);
        } else {
            Toast.makeText(context, R.string.halo_kids_invalid_minutes,
                    Toast.LENGTH_LONG).show();
        }
    }
}
