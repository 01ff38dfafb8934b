/*
 * Immutable record of one city: display name, ASCII name, province, coordinates, a rank and an
 * optional list of districts.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class CityInfo {
    public final String asciiName;
    public final ArrayList districts;
    public final double latitude;
    public final double longitude;
    public final String name;
    public final int rank;
    public final String province;

    /**
     * Arguments arrive as name, districts, province, latitude, longitude, rank and then the ASCII
     * name. Each string is null-checked but districts is not, so it may be null.
     */
    public CityInfo(String str, ArrayList arrayList, String str2, double d, double d2, int i, String str3) {
        Intrinsics.checkNotNullParameter(str, "name");
        Intrinsics.checkNotNullParameter(str2, "province");
        Intrinsics.checkNotNullParameter(str3, "ascii");
        this.name = str;
        this.districts = arrayList;
        this.province = str2;
        this.latitude = d;
        this.longitude = d2;
        this.rank = i;
        this.asciiName = str3;
    }
}
