package stubserver;

/** Ends a request with a status and a body, e.g. thrown as Reply(404, ...) from a handler. */
public final class Reply extends RuntimeException {
    public final int status;
    public final String body;
    public final String contentType;

    public Reply(int status, String body) {
        this(status, body, "application/json");
    }

    public Reply(int status, String body, String contentType) {
        super(status + " " + body, null, false, false);
        this.status = status;
        this.body = body;
        this.contentType = contentType;
    }
}
