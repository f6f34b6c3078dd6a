/*
 * Static table mapping short keys to server host-and-path strings. It is filled once at class load
 * and held in a TreeMap, so iteration runs in key order.
 */
package app.enroll.callbacks;

import java.util.Map;
import java.util.TreeMap;

public class ServerAddresses {
    public static final Map<String, String> SERVER_ADDRESSES;

    static {
        SERVER_ADDRESSES = new TreeMap<>();
        SERVER_ADDRESSES.put("", "node1.backend.example/svc");
        SERVER_ADDRESSES.put("eqapp1", "node1.backend.example/svc");
        SERVER_ADDRESSES.put("eqapp2", "node2.backend.example/svc");
    }
}
