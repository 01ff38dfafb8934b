/*
 * Eight update states, covering idle, checking, download and failure outcomes.
 */
package app.launcher;

public enum UpdateState {
    Idle,
    Checking,
    Current,
    Available,
    Failed,
    Downloading,
    Ready,
    DownloadFailed;
}
