/*
 * Lists the phone-page sections, each with a title string, a hint string and an optional tag;
 * Settings has a null tag while Avatar and Media carry "avatar" and "upload".
 */
package app.launcher;

import app.halotv.launcher.lite.R;

public enum PhoneSection {
    Settings(R.string.settings_phone, R.string.halo_phone_scan, null),
    Avatar(R.string.profile_avatar, R.string.profile_phone_hint, "avatar"),
    Media(R.string.phone_upload_media, R.string.phone_upload_hint, "upload");

    public final int titleRes;
    public final String tag;
    public final int hintRes;

    PhoneSection(int i, int i2, String str) {
        this.titleRes = i;
        this.hintRes = i2;
        this.tag = str;
    }
}
