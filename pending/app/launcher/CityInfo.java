/*
 * Holds one city's display name, province, coordinates, integer code, ASCII name and zone list as
 * public final fields that the constructor sets once.
 */
package app.launcher;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

/**
 * Immutable city record. name, province and asciiName are checked non-null; zones is not checked
 * and may be null.
 */
public final class CityInfo {
    public final String name;
    public final ArrayList zones;
    public final String province;
    public final double latitude;
    public final double longitude;
    public final int code;
    public final String asciiName;

    public CityInfo(String name, ArrayList zones, String province, double latitude, double longitude, int code, String asciiName) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(province, "province");
        Intrinsics.checkNotNullParameter(asciiName, "ascii");
        this.name = name;
        // The caller's list is stored as given, so later changes to that list show through this
        // record.
        this.zones = zones;
        this.province = province;
        this.latitude = latitude;
        this.longitude = longitude;
        this.code = code;
        this.asciiName = asciiName;
    }
}
