package stubserver;

/** A post, its call to action, comments and short links (J14-J16). */
final class PostApi implements StubServer.Area {
    @Override
    public void register(StubServer server) {
    }
}
