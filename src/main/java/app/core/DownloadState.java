/*
 * Enumerates eight named states; no transitions between them are defined here.
 */
package app.core;

public enum DownloadState {
    Idle,
    Checking,
    Current,
    Available,
    Failed,
    Downloading,
    Ready,
    DownloadFailed
}
