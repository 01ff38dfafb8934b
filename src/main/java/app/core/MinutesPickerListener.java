/*
 * Turns a time picker's hour and minute into a total number of minutes and passes positive totals
 * to the callback; zero shows a long toast instead.
 */
package app.core;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;
import android.widget.Toast;

import app.halotv.launcher.lite.R;

import kotlin.jvm.functions.Function1;

public final class MinutesPickerListener implements TimePickerDialog.OnTimeSetListener {
    public final Function1 callback;
    public final Context context;

    public MinutesPickerListener(Function1 function1, Context context) {
        this.callback = function1;
        this.context = context;
    }

    @Override
    public final void onTimeSet(TimePicker timePicker, int i, int i2) {
        // For example, 1 hour 30 minutes gives 90; 0:00 gives 0, which is rejected.
        int i3 = (i * 60) + i2;
        if (i3 > 0) {
            this.callback.invoke(Integer.valueOf(i3));
        } else {
            Toast.makeText(this.context, R.string.halo_kids_invalid_minutes, 1).show();
        }
    }
}
