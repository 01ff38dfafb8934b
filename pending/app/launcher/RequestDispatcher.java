package app.launcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class RequestDispatcher implements g.a_2 {
    public long requestCount;
    public List<g.b_2> requests;

    /**
     * Only mode 1 creates the list. In any other mode requests stays null, and a, b and c throw
     * NullPointerException.
     */
    public RequestDispatcher(int mode) {
        switch (mode) {
            case 1:
                requests = Collections.synchronizedList(new ArrayList<>());
                return;
            default:
                return;
        }
    }

    @Override
    public void a(g.b_2 handler) {
        requestCount += 1L;
        Thread thread = new Thread(handler);
        // A daemon thread, so open requests don't keep the JVM alive.
        thread.setDaemon(true);
        thread.setName("NanoHttpd Request Processor (#" + requestCount + ")");
        requests.add(handler);
        thread.start();
    }

    @Override
    public void b() {
        // Iterates a snapshot, so c() removing handlers meanwhile can't disturb the loop.
        for (g.b_2 handler : new ArrayList<>(requests)) {
            g.n_2.d(handler.a);
            g.n_2.d(handler.b);
        }
    }

    @Override
    public void c(g.b_2 handler) {
        requests.remove(handler);
    }

    public synchronized boolean matches(Ticket ticket, String selectedId, long selection) {
        return ticket.number == requestCount && Objects.equals(ticket.selectedId, selectedId) && ticket.selection == selection;
    }
}
