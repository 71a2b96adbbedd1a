package stubserver;

/** Profiles, follows, who is here, invites (J22-J25). */
final class CommunityApi implements StubServer.Area {
    @Override
    public void register(StubServer server) {
    }
}
