/*
 * Parses the request's "cookie" header into a name-to-value map and lets callers iterate over the
 * cookie names.
 */
package http.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class Cookies implements Iterable<String> {

    public final HashMap<String, String> cookies;

    public final ArrayList queue;

    public Cookies(HashMap<String, String> httpHeaders) {
        this.cookies = new HashMap<>();
        this.queue = new ArrayList<>();
        // The header map is looked up with the lowercase key "cookie", so it must already use
        // lowercase keys.
        String raw = httpHeaders.get("cookie");
        if (raw != null) {
            String[] tokens = raw.split(";");
            for (String token : tokens) {
                // Splitting with a limit of 2 keeps any '=' inside the value: "a=b=c" gives name
                // "a" and value "b=c". Pairs with no '=' or an empty value are dropped.
                String[] data = token.trim().split("=", 2);
                if (data.length == 2 && !data[1].isEmpty()) {
                    this.cookies.put(data[0], data[1]);
                }
            }
        }
    }

    // The queue must stay empty; any queued entry fails.
    public void checkEmpty() {
        Iterator iterator = this.queue.iterator();
        if (iterator.hasNext()) {
            iterator.next().getClass();
            throw new ClassCastException();
        }
    }

    @Override
    public Iterator<String> iterator() {
        // Only names are iterated; values are read from the map.
        return this.cookies.keySet().iterator();
    }
}
