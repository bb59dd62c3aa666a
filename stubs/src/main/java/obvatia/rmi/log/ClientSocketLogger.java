package obvatia.rmi.log;

/** Stand-in for the ABS core library's ClientSocketLogger: the portal logs to its own files here, so there is nothing to stop. */
public class ClientSocketLogger {

    private static final ClientSocketLogger INSTANCE = new ClientSocketLogger();

    public static ClientSocketLogger getInstance() {
        return INSTANCE;
    }

    public void stopLogging() {
    }
}
