/* Stand-in for the maker's closed engine (com.vc.*): the result of a server check. */
package com.vc.intent;

public class EventServerUpdate {
    private final int result;
    private final String host;
    private final int port;

    public EventServerUpdate(int result, String host, int port) {
        this.result = result;
        this.host = host;
        this.port = port;
    }

    public int getResult() {
        return result;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
