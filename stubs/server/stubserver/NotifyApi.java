package stubserver;

/** Notification settings, notifications, devices (J33-J36). */
final class NotifyApi implements StubServer.Area {
    @Override
    public void register(StubServer server) {
    }
}
