package stubserver;

import com.google.gson.JsonObject;

/** Users and sessions: e-mail login. */
final class CoreApi implements StubServer.Area {
    @Override
    public void register(StubServer server) {
        server.on("POST", "/core/users/mobile_email_login/?", CoreApi::emailLogin);
    }

    /** Form {type=login, email, password} → {code:0, token, siteid, userid} or {code:1, message}. */
    static Object emailLogin(Call call) {
        JsonObject user = call.store.find("users", "email", call.param("email"));
        JsonObject reply = new JsonObject();
        if (user == null || !user.get("password").getAsString().equals(call.param("password"))) {
            reply.addProperty("code", 1);
            reply.addProperty("message", user == null ? "No account for this e-mail" : "Wrong password");
            return reply;
        }
        return session(call, user);
    }

    /** A new session for user, as the login endpoints answer it. */
    static JsonObject session(Call call, JsonObject user) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("token", call.store.openSession(user.get("id").getAsLong()));
        reply.addProperty("siteid", user.get("site_id").getAsString());
        reply.addProperty("userid", user.get("id").getAsString());
        return reply;
    }
}
