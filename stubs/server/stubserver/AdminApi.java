package stubserver;

/** Site admin: create, search, also-on, settings, feeds, pages, e-mail alerts (J27-J32, J39). */
final class AdminApi implements StubServer.Area {
    @Override
    public void register(StubServer server) {
    }
}
