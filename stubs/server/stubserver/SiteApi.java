package stubserver;

/** Sites, their pages and posts, provider info, version check (J9, J12, J13, J26, J37). */
final class SiteApi implements StubServer.Area {
    @Override
    public void register(StubServer server) {
    }
}
