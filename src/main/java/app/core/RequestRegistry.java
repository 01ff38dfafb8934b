/*
 * Counts started requests and, when built with tag 1, keeps the sessions in a synchronized list;
 * matchesTicket compares a ticket against that counter.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import fi.iki.elonen.NanoHTTPD;

import kotlin.jvm.internal.Intrinsics;

public final class RequestRegistry {
    public long requestCount;
    public Object activeRequests;

    public RequestRegistry(int tag) {
        switch (tag) {
            case 1: {
                // startRequest needs a tag-1 registry: with any other tag activeRequests stays
                // null.
                this.activeRequests = Collections.synchronizedList(new ArrayList());
                break;
            }
            default: {
                break;
            }
        }
    }

    public synchronized boolean matchesTicket(Ticket ticket, String id, long cacheVersion) {
        Intrinsics.checkNotNullParameter(ticket, "ticket");
        Intrinsics.checkNotNullParameter(id, "id");
        // True only when all three match: ticket number equals requestCount, the ids are equal by
        // areEqual, and selection equals cacheVersion.
        return ticket.number == requestCount
                && Intrinsics.areEqual(ticket.selectedId, id)
                && ticket.selection == cacheVersion;
    }

    public void startRequest(NanoHTTPD.ClientHandler session) {
        this.requestCount++;
        Thread thread = new Thread(session);
        thread.setDaemon(true);
        // The count is raised before naming, so the first thread is "#1".
        thread.setName("NanoHttpd Request Processor (#" + this.requestCount + ")");
        List sessions = (List) this.activeRequests;
        sessions.add(session);
        thread.start();
    }
}
