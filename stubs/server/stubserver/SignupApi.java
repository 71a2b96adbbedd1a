package stubserver;

/** Sign-up and the social logins (J2-J6). */
final class SignupApi implements StubServer.Area {
    @Override
    public void register(StubServer server) {
    }
}
