package stubserver;

/** Ends a request with a status and a body, e.g. thrown as Reply(404, ...) from a handler. */
public final class Reply extends RuntimeException {
    public final int status;
    public final byte[] body;
    public final String contentType;

    public Reply(int status, String body) {
        this(status, body, "application/json; charset=utf-8");
    }

    public Reply(int status, String body, String contentType) {
        this(status, body.getBytes(java.nio.charset.StandardCharsets.UTF_8), contentType);
    }

    public Reply(int status, byte[] body, String contentType) {
        super(status + " " + body.length + " bytes", null, false, false);
        this.status = status;
        this.body = body;
        this.contentType = contentType;
    }
}
