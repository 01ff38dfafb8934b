/*
 * Decides whether a RemoteAnnouncement applies right now to this app build. It returns true only
 * when timeMillis lies in the half-open window [startsAt, expiresAt). The app flavor must also be
 * in variants, where an empty set accepts any flavor. The version name and version code must each
 * fall within their optional inclusive bounds.
 */
package app.launcher;

import java.util.Set;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ScheduleFilter implements Function1 {
    public final long timeMillis;

    public ScheduleFilter(long j) {
        this.timeMillis = j;
    }

    @Override
    public final Object invoke(Object obj) {
        RemoteAnnouncement remoteAnnouncement = (RemoteAnnouncement) obj;
        Intrinsics.checkNotNullParameter(remoteAnnouncement, "it");
        String str = Announcements.appFlavor;
        String str2 = Announcements.appVersionName;
        long j = Announcements.appVersionCode;
        long j2 = this.timeMillis;
        long j3 = remoteAnnouncement.startsAt;
        // With startsAt 100 and expiresAt 200, a time of 100 passes and a time of 200 fails.
        if (j2 < j3 || j2 >= remoteAnnouncement.expiresAt) {
            return Boolean.FALSE;
        }
        Set set = remoteAnnouncement.variants;
        Long minCode = remoteAnnouncement.minCode;
        Long maxCode = remoteAnnouncement.maxCode;
        // A null bound skips its check; version names are ordered by compareVersions, and both the
        // name and the code bounds include equality.
        return Boolean.valueOf((set.isEmpty() || set.contains(str)) && ((remoteAnnouncement.minVersion == null || LauncherUtils.compareVersions(str2, remoteAnnouncement.minVersion) >= 0) && ((remoteAnnouncement.maxVersion == null || LauncherUtils.compareVersions(str2, remoteAnnouncement.maxVersion) <= 0) && ((minCode == null || j >= minCode.longValue()) && (maxCode == null || j <= maxCode.longValue())))));
    }
}
