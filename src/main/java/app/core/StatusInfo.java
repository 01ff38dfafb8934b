package app.core;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds one status entry with an icon type, a numeric code, a title, a subtitle and a detail text.
 */
public final class StatusInfo {
    public final IconResource type;
    public final int code;
    public final String title;
    public final String subtitle;
    public final String detail;
    public StatusInfo(IconResource type, int code, String title, String subtitle, String detail) {
        // Only detail is passed to Intrinsics.checkNotNullParameter. type, title and subtitle are
        // stored as given.
        Intrinsics.checkNotNullParameter(detail, "detail");
        this.type = type;
        this.code = code;
        this.title = title;
        this.subtitle = subtitle;
        this.detail = detail;
    }
}
