/*
 * Holds an upload rate and a download rate and compares by value. equals checks both fields.
 * hashCode folds each long into an int the way Long.hashCode does and combines the two with 31, so
 * equal speeds hash alike.
 */
package app.core;

public final class NetworkSpeed {
    public final long uploadBytesPerSecond;
    public final long downloadBytesPerSecond;

    /**
     * The first argument is the upload rate and the second the download rate.
     */
    public NetworkSpeed(long l, long l2) {
        this.uploadBytesPerSecond = l;
        this.downloadBytesPerSecond = l2;
    }

    public final boolean equals(Object object) {
        if (this != object) {
            if (!(object instanceof NetworkSpeed)) {
                return false;
            }
            NetworkSpeed networkSpeed = (NetworkSpeed)object;
            if (uploadBytesPerSecond != networkSpeed.uploadBytesPerSecond) return false;
            if (downloadBytesPerSecond != networkSpeed.downloadBytesPerSecond) return false;
        }
        return true;
    }

    public final int hashCode() {
        long l = uploadBytesPerSecond;
        int n = (int)(l ^ l >>> 32);
        l = downloadBytesPerSecond;
        return n * 31 + (int)(l ^ l >>> 32);
    }

    public final String toString() {
        return "NetworkSpeed(uploadBytesPerSecond=" + uploadBytesPerSecond + ", downloadBytesPerSecond=" + downloadBytesPerSecond + ')';
    }
}
