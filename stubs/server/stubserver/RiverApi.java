package stubserver;

/** The river feed, likes and follows (J10, J11). */
final class RiverApi implements StubServer.Area {
    @Override
    public void register(StubServer server) {
    }
}
