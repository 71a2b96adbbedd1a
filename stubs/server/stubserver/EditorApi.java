package stubserver;

/** Writing posts: images, scraper, stages, posts, drafts, reposts, image search (J17-J19). */
final class EditorApi implements StubServer.Area {
    @Override
    public void register(StubServer server) {
    }
}
