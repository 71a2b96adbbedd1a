package stubserver;

import com.google.gson.JsonObject;

/** Sign-up and the social logins. */
final class SignupApi implements StubServer.Area {
    @Override
    public void register(StubServer server) {
        server.on("GET", "/core/mobile/1.0/core/users/checkemail/?", call ->
                status(call.store.find("users", "email", call.param("email")) == null));
        server.on("GET", "/core/mobile/1.0/core/community/site/checkname/?", call ->
                status(call.store.find("sites", "name", call.param("sitename")) == null));
        server.on("POST", "/core/mobile/1.0/core/setup/signup/?", SignupApi::signup);
        server.on("POST", "/core/users/mobile_login/(facebook|googleplus)_native/?", call ->
                socialLogin(call, call.json().get("access_token").getAsString()));
        server.on("POST", "/core/users/mobile_login/(twitter)_native/?", call ->
                socialLogin(call, call.json().getAsJsonObject("oauthToken").get("oauth_token").getAsString()));
    }

    /** {status: free} as the live checks read it. */
    private static JsonObject status(boolean free) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", free);
        return reply;
    }

    /** JSON {email, password, name} → a new user and its site named name; 400 when either is taken. */
    static Object signup(Call call) {
        JsonObject form = call.json();
        String email = form.get("email").getAsString();
        String name = form.get("name").getAsString();
        if (call.store.find("users", "email", email) != null || call.store.find("sites", "name", name) != null) {
            throw new Reply(400, "{\"status\":false,\"message\":\"E-mail or site name taken\"}");
        }
        JsonObject user = new JsonObject();
        user.addProperty("email", email);
        user.addProperty("password", form.get("password").getAsString());
        user.addProperty("name", name);
        user.addProperty("is_active", true);
        user.addProperty("newsletter", form.has("newsletter_subscribe") && form.get("newsletter_subscribe").getAsBoolean());
        call.store.insert("users", user);
        JsonObject site = new JsonObject();
        site.addProperty("name", name);
        site.addProperty("title", name);
        site.addProperty("owner", user.get("id").getAsLong());
        call.store.insert("sites", site);
        user.addProperty("site_id", site.get("id").getAsLong());
        JsonObject reply = status(true);
        reply.addProperty("userid", user.get("id").getAsString());
        reply.addProperty("siteid", site.get("id").getAsString());
        return reply;
    }

    /**
     * A provider token (group 1 names the provider) → the linked user's new session (code 0); an unknown token →
     * code 1 with the token the web sign-up continues with; a token marked invalid → code -1.
     */
    static Object socialLogin(Call call, String token) {
        JsonObject link = call.store.where("social", row -> row.get("provider").getAsString().equals(call.group(1))
                && row.get("token").getAsString().equals(token)).stream().findFirst().orElse(null);
        if (link != null && !link.has("invalid")) {
            return CoreApi.session(call, call.store.get("users", link.get("user_id").getAsLong()));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", link == null ? 1 : -1);
        reply.addProperty("message", link == null ? "No account linked: sign up" : "Invalid token");
        reply.addProperty("token", token);
        return reply;
    }
}
