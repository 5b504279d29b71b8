package stubserver;

/**
 * The shared framework's endpoints: the app config (framework.config.http.ConfigApi), the token
 * refresh (retrofit.util.RefreshTokenService) and the uploaded files served back by URL.
 */
public class FrameworkRoutes implements Routes {
    @Override
    public void register(StubServer server) {
        // ConfigDataUtil.getConfigData: the "configs" section as it is.
        server.get("v4/configs", req -> server.data.object("configs"));

        // Form field refresh_token -> a new {"access_token","access_token_secret","refresh_token"};
        // the old pair stops working. Code 401 for an unknown refresh token.
        server.post("v4/oauth/refresh-token", req -> server.accounts.refresh(req.param("refresh_token")));

        server.get("files/{name}", req -> server.files.serve(req.pathVar("name")));
    }
}
