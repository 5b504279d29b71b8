package stubserver;

/**
 * One module's endpoints. Each module of the app has its own implementation, listed once in
 * {@link StubServer#ROUTES}.
 */
public interface Routes {
    void register(StubServer server);
}
