/*
 * Supplies daemon threads whose name depends on kind, so executors built on this factory do not
 * keep the process alive by themselves.
 */
package app.launcher;

import java.util.concurrent.ThreadFactory;

/**
 * Creates named daemon threads; [kind] selects the thread name.
 */
public final class NamedThreadFactory implements ThreadFactory {
    public final int kind;

    public NamedThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        switch (kind) {
            case 0: {
                // Kind 0 wraps the task in an ActionRunnable and sets the name afterwards; the
                // other kinds pass the task and name straight to the Thread constructor.
                Thread thread = new Thread(new ActionRunnable(0, runnable));
                thread.setName("aerial-tiles");
                thread.setDaemon(true);
                return thread;
            }
            case 1: {
                Thread thread = new Thread(runnable, "halo-lite-thumbnails");
                thread.setDaemon(true);
                return thread;
            }
            default: {
                Thread thread = new Thread(runnable, "Halo-phone");
                thread.setDaemon(true);
                return thread;
            }
        }
    }
}
