package obvatia.proxy;

import java.io.Serializable;

/** Part of the stand-in application server: a mail that the server would send, kept in the store's outbox. */
public class Mail implements Serializable {

    private final String to;
    private final String subject;
    private final String body;

    public Mail(String to, String subject, String body) {
        this.to = to;
        this.subject = subject;
        this.body = body;
    }

    public String getTo() {
        return to;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }

    @Override
    public String toString() {
        return "to " + to + ": " + subject + "\n" + body;
    }
}
