package stubserver;

/** Drafts and a site's post order (J20, J21). */
final class DraftsApi implements StubServer.Area {
    @Override
    public void register(StubServer server) {
    }
}
