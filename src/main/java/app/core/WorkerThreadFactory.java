/*
 * Creates daemon threads for two pools chosen by kind. Kind 0 wraps the task in a TaskRunner and
 * names the thread aerial-tiles. Any other value runs the task directly on a thread named
 * halo-lite-thumbnails.
 */
package app.core;

import java.util.concurrent.ThreadFactory;

public final class WorkerThreadFactory implements ThreadFactory {
    public final int kind;

    public WorkerThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Thread newThread(Runnable r) {
        switch (kind) {
            case 0:
                Thread thread = new Thread(new TaskRunner(0, r));
                thread.setName("aerial-tiles");
                // Daemon threads do not keep the JVM alive once only these workers remain.
                thread.setDaemon(true);
                return thread;
            default:
                Thread thread2 = new Thread(r, "halo-lite-thumbnails");
                thread2.setDaemon(true);
                return thread2;
        }
    }

}
