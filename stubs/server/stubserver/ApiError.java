package stubserver;

/** An error answer: envelope {"code":code,"message":message,"data":null} (HTTP 200). */
public class ApiError extends RuntimeException {
    public final int code;

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }
}
