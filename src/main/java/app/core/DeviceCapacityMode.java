package app.core;

import app.halotv.launcher.lite.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Where free memory and storage are shown: nowhere, as a compact pill on the home board, or in
 * the header. value is stored under "device_capacity_position" and exchanged with the phone page;
 * labelRes labels the option row.
 */
public enum DeviceCapacityMode {
    Off(0, R.string.st_off),
    Compact(1, R.string.halo_dock_corners_compact),
    Detailed(2, R.string.st_mode_detailed);

    public static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public final int value;
    public final int labelRes;

    DeviceCapacityMode(int value, int labelRes) {
        this.value = value;
        this.labelRes = labelRes;
    }
}
