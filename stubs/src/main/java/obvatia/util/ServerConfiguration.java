package obvatia.util;

import java.io.Serializable;

/** Stand-in for the ABS core library's ServerConfiguration: the host and port of an application server. */
public class ServerConfiguration implements Serializable {

    private final String host;
    private final String port;

    public ServerConfiguration(String host, String port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public String getPort() {
        return port;
    }

    @Override
    public String toString() {
        return host + (port == null || port.isEmpty() ? "" : ":" + port);
    }
}
