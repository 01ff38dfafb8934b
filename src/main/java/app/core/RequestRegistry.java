package app.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RequestRegistry {
    public long requestCount;
    public Object activeRequests;

    /**
     * startRequest adds to activeRequests, which only tag 1 creates. Any other tag leaves it null.
     */
    public RequestRegistry(int tag) {
        switch (tag) {
            case 1: {
                this.activeRequests = Collections.synchronizedList(new ArrayList());
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * A ticket matches only when number, selected id and selection all equal the current values.
     * Starting any request makes earlier tickets stale.
     */
    public synchronized boolean matchesTicket(Ticket ticket, String id, long cacheVersion) {
        v.h_2.e(ticket, "ticket");
        v.h_2.e(id, "id");
        return ticket.number == requestCount
                && v.h_2.a(ticket.selectedId, id)
                && ticket.selection == cacheVersion;
    }

    public void startRequest(g.a_2 session) {
        this.requestCount++;
        Thread thread = new Thread(session);
        // Daemon threads do not keep the process alive. The count is raised first, so the first
        // thread is named #1.
        thread.setDaemon(true);
        thread.setName("NanoHttpd Request Processor (#" + this.requestCount + ")");
        List sessions = (List) this.activeRequests;
        sessions.add(session);
        thread.start();
    }
}
