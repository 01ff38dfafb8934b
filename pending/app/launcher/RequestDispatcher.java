package app.launcher;

import fi.iki.elonen.NanoHTTPD.AsyncRunner;
import fi.iki.elonen.NanoHTTPD.ClientHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class RequestDispatcher implements AsyncRunner {
    public long requestCount;
    public List<ClientHandler> requests;

    /**
     * Only mode 1 creates the list. In any other mode requests stays null, and exec, closeAll and
     * closed throw NullPointerException.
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
    public void exec(ClientHandler handler) {
        requestCount += 1L;
        Thread thread = new Thread(handler);
        // A daemon thread, so open requests don't keep the JVM alive.
        thread.setDaemon(true);
        thread.setName("NanoHttpd Request Processor (#" + requestCount + ")");
        requests.add(handler);
        thread.start();
    }

    @Override
    public void closeAll() {
        // Iterates a snapshot, so closed() removing handlers meanwhile can't disturb the loop.
        for (ClientHandler handler : new ArrayList<>(requests)) {
            handler.close();
        }
    }

    @Override
    public void closed(ClientHandler handler) {
        requests.remove(handler);
    }

    public synchronized boolean matches(Ticket ticket, String selectedId, long selection) {
        return ticket.number == requestCount && Objects.equals(ticket.selectedId, selectedId) && ticket.selection == selection;
    }
}
