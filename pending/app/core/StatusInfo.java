package app.core;

import v.h_2;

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
        // Only detail is passed to h_2.e. type, title and subtitle are stored as given.
        h_2.e(detail, "detail");
        this.type = type;
        this.code = code;
        this.title = title;
        this.subtitle = subtitle;
        this.detail = detail;
    }
}
