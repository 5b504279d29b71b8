package stubserver;

/**
 * Answers one endpoint. The returned value becomes "data" of a code-0 envelope; a {@link Reply}
 * is written as it is; an {@link ApiError} becomes an envelope with its code and message.
 */
public interface Handler {
    Object handle(Req req) throws Exception;
}
