// Part of the replacement of the event platform's server, which can't be had here: logins, tokens,
// sign-ups and the user's account (/auth/*, /account/*, /leads/authenticate), checked against the
// accounts of data/accounts.json and those registered while it runs.
package eventserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class AuthRoutes {

    /**
     * The AES key the app encrypts passwords with: the system property that the app's
     * com.alsadex.utils.CryptoUtils reads (AES_KEY_PROPERTY), with the same default.
     */
    static final String AES_KEY_PROPERTY = "alsadex.crypto.aesKey";
    static final String DEFAULT_AES_KEY = "local-aes-key-16";

    private final EventServer server;
    private final Store store;

    AuthRoutes(EventServer server) {
        this.server = server;
        this.store = server.store();
    }

    void register() {
        server.route("POST", "/auth/login", new EventServer.Handler() {
            public void handle(Exchange ex, Matcher m) throws IOException {
                login(ex);
            }
        });
        server.route("POST", "/auth/signup", new EventServer.Handler() {
            public void handle(Exchange ex, Matcher m) throws IOException {
                signUp(ex);
            }
        });
        server.route("POST", "/auth/refreshtoken", new EventServer.Handler() {
            public void handle(Exchange ex, Matcher m) throws IOException {
                Store.Session old = store.refreshTokens.get(ex.param("refresh_token", ""));
                if (old == null) {
                    ex.error(400, "invalid_grant", "Please sign in again.");
                    return;
                }
                ex.json(tokens(store.openSession(old.account, old.eventId, old.refreshToken)));
            }
        });
        server.route("POST", "/auth/signout", new EventServer.Handler() {
            public void handle(Exchange ex, Matcher m) throws IOException {
                Store.Session session = store.refreshTokens.get(ex.param("refresh_token", ""));
                if (session != null) {
                    store.closeSession(session);
                }
            }
        });
        server.route("POST", "/account/signup", new EventServer.Handler() {
            public void handle(Exchange ex, Matcher m) throws IOException {
                signUpProfile(ex);
            }
        });
        server.route("POST", "/account/confirm", new EventServer.Handler() {
            public void handle(Exchange ex, Matcher m) throws IOException {
                confirm(ex);
            }
        });
        server.route("POST", "/account/password", new EventServer.Handler() {
            public void handle(Exchange ex, Matcher m) throws IOException {
                ObjectNode account = store.account(ex.param("login"));
                if (account == null) {
                    ex.error(404, "invalid_credentials", "No account has this login.");
                    return;
                }
                // No link is sent anywhere. The answer only says one was, and it echoes the
                // account's stored login back as params.email.
                ObjectNode answer = Exchange.JSON.createObjectNode();
                answer.put("usrMsge", "A link to choose a new password has been sent");
                answer.putObject("params").put("email", account.path("login").asText());
                ex.json(answer);
            }
        });
        server.route("GET", "/account/get", new EventServer.Handler() {
            public void handle(Exchange ex, Matcher m) throws IOException {
                Store.Session session = session(ex);
                if (session != null) {
                    server.serve(ex, profile(session.account, ex.eventId() != 0 ? ex.eventId() : session.eventId));
                }
            }
        });
        server.route("POST", "/account/edit", new EventServer.Handler() {
            public void handle(Exchange ex, Matcher m) throws IOException {
                edit(ex);
            }
        });
        server.route("POST", "/account/photo", new EventServer.Handler() {
            public void handle(Exchange ex, Matcher m) throws IOException {
                photo(ex);
            }
        });
        for (final String field : new String[]{"availability", "settings", "status"}) {
            server.route("POST", "/account/" + field, new EventServer.Handler() {
                public void handle(Exchange ex, Matcher m) throws IOException {
                    Store.Session session = session(ex);
                    if (session != null) {
                        session.account.put(field, ex.param(field));
                    }
                }
            });
        }
        server.route("POST", "/account/socialUpdate", new EventServer.Handler() {
            public void handle(Exchange ex, Matcher m) throws IOException {
                Store.Session session = session(ex);
                if (session != null) {
                    session.account.with("social").put(ex.param("connector", "unknown"), ex.param("jsonParams"));
                }
            }
        });
        server.route("POST", "/leads/authenticate", new EventServer.Handler() {
            public void handle(Exchange ex, Matcher m) throws IOException {
                leadsLogin(ex);
            }
        });
    }

    /** The session of the request's token, or null after answering missing_token/invalid_token. */
    Store.Session session(Exchange ex) throws IOException {
        String token = ex.accessToken();
        if (token == null) {
            ex.error(401, "missing_token", "Please sign in.");
            return null;
        }
        Store.Session session = store.accessTokens.get(token);
        if (session == null) {
            ex.error(401, "invalid_token", "Your session has ended, please sign in again.");
        }
        return session;
    }

    static ObjectNode tokens(Store.Session session) {
        ObjectNode out = Exchange.JSON.createObjectNode();
        out.put("access_token", session.accessToken);
        out.put("refresh_token", session.refreshToken);
        out.put("token_type", "bearer");
        out.put("expires_in", Store.Session.lifetime());
        return out;
    }

    /**
     * The password the app sent: with use_aes "true" it is AES/CBC/PKCS5Padding under the key of
     * AES_KEY_PROPERTY, the 16-byte IV first, in URL-safe base64 (as CryptoUtils.aesEncrypt
     * writes it). Some calls set use_aes but send the password as typed (the app's sign-up
     * does), so a value that does not decrypt is taken as it is.
     */
    static String password(Exchange ex, String field) {
        String value = ex.param(field);
        if (value == null || !"true".equals(ex.param("use_aes"))) {
            return value;
        }
        try {
            byte[] encrypted = Base64.getUrlDecoder().decode(value.trim());
            byte[] key = System.getProperty(AES_KEY_PROPERTY, DEFAULT_AES_KEY).getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                    new IvParameterSpec(Arrays.copyOf(encrypted, 16)));
            return new String(cipher.doFinal(encrypted, 16, encrypted.length - 16), StandardCharsets.UTF_8);
        } catch (Exception notEncrypted) {
            return value;
        }
    }

    /** Checks login and password; answers the error the app expects and returns null on failure. */
    private ObjectNode checkCredentials(Exchange ex, String login, String password) throws IOException {
        ObjectNode account = store.account(login);
        if (account == null || password == null || !password.equals(account.path("password").asText())) {
            ex.error(401, "invalid_credentials", "Wrong login or password.");
            return null;
        }
        if (account.path("locked").asBoolean(false)) {
            ex.error(403, "locked_user", "This account is locked.");
            return null;
        }
        if (!account.path("confirmed").asBoolean(true)) {
            ex.error(403, "email_not_confirmed", "Please confirm your email address with the code you received.");
            return null;
        }
        return account;
    }

    private void login(Exchange ex) throws IOException {
        String connector = ex.param("connector");
        String username = ex.param("username");
        if (username == null || (connector != null && !"native".equals(connector))) {
            ex.error(401, "invalid_credentials", "Signing in through " + connector + " is not available.");
            return;
        }
        ObjectNode account = checkCredentials(ex, username, password(ex, "password"));
        if (account != null) {
            ex.json(tokens(store.openSession(account, ex.eventId())));
        }
    }

    private void signUp(Exchange ex) throws IOException {
        String email = ex.param("email");
        String password = password(ex, "password");
        if (email == null || email.trim().isEmpty() || password == null || password.isEmpty()) {
            ArrayNode missing = Exchange.JSON.createArrayNode();
            missing.add(email == null || email.trim().isEmpty() ? "email" : "password");
            ex.error(400, "empty_required_data", "Please fill in the required fields.", missing);
            return;
        }
        if (store.account(email) != null) {
            ex.error(409, "login_already_used", "An account already uses this email.");
            return;
        }
        ObjectNode account = store.newAccount(email.trim(), password);
        account.put("firstname", ex.param("firstname"));
        account.put("lastname", ex.param("lastname"));
        ex.json(tokens(store.openSession(account, ex.eventId())));
    }

    /**
     * Sign-up through a registration structure (infos.authentication.registration.structures):
     * the fields come by their fdid; the login (fdid "login", or "email") and password are
     * required, and a missing one is answered in params as fdid: message, which the app's
     * register form shows on that field. The account waits for the code that /account/confirm
     * takes.
     */
    private void signUpProfile(Exchange ex) throws IOException {
        String loginField = ex.form.containsKey("login") ? "login" : "email";
        String email = ex.form.get(loginField);
        String password = password(ex, "password");
        ObjectNode missing = Exchange.JSON.createObjectNode();
        if (email == null || email.trim().isEmpty()) {
            missing.put(loginField, "Please fill in this field.");
        }
        if (password == null || password.isEmpty()) {
            missing.put("password", "Please fill in this field.");
        }
        if (missing.size() > 0) {
            ex.error(400, "empty_required_data", "Please fill in the required fields.", missing);
            return;
        }
        if (store.account(email) != null) {
            ex.error(409, "login_already_used", "An account already uses this email.");
            return;
        }
        ObjectNode account = store.newAccount(email.trim(), password);
        account.put("confirmed", false);
        account.put("structure_id", ex.param("structure_id"));
        ObjectNode fields = account.putObject("fields");
        for (Map.Entry<String, String> field : ex.form.entrySet()) {
            String key = field.getKey();
            if ("firstname".equals(key) || "lastname".equals(key)) {
                account.put(key, field.getValue());
            } else if (!loginField.equals(key) && !"password".equals(key) && !"use_aes".equals(key)) {
                fields.put(key, field.getValue());
            }
        }
        String code = store.newConfirmationCode(email.trim());
        // No email goes out. The code is only printed to the server's output, although the answer
        // below says it was sent. Whoever tests the sign-up reads the code there and passes it to
        // /account/confirm.
        System.out.println("[event server] confirmation code for " + email.trim() + ": " + code);
        ObjectNode answer = Exchange.JSON.createObjectNode();
        answer.put("login", email.trim());
        answer.put("usrMsge", "A confirmation code has been sent to " + email.trim());
        ex.json(answer);
    }

    private void confirm(Exchange ex) throws IOException {
        String login = ex.param("login");
        ObjectNode account = store.account(login);
        if (account == null || !String.valueOf(password(ex, "password")).equals(account.path("password").asText())) {
            ex.error(401, "invalid_credentials", "Wrong login or password.");
            return;
        }
        String expected = store.confirmationCodes.get(login.trim().toLowerCase());
        if (!account.path("confirmed").asBoolean(true)) {
            if (expected == null || !expected.equals(ex.param("code", "").trim())) {
                ex.error(400, "custom_error", "This code is not the one we sent.");
                return;
            }
            account.put("confirmed", true);
            store.confirmationCodes.remove(login.trim().toLowerCase());
        }
    }

    private void edit(Exchange ex) throws IOException {
        Store.Session session = session(ex);
        if (session == null) {
            return;
        }
        ObjectNode account = session.account;
        for (Map.Entry<String, String> field : ex.form.entrySet()) {
            String key = field.getKey();
            if ("name".equals(key) || "firstname".equals(key)) {
                account.put("firstname", field.getValue());
            } else if ("name2".equals(key) || "lastname".equals(key)) {
                account.put("lastname", field.getValue());
            } else {
                account.with("fields").put(key, field.getValue());
            }
        }
        server.serve(ex, profile(account, ex.eventId() != 0 ? ex.eventId() : session.eventId));
    }

    private void photo(Exchange ex) throws IOException {
        Store.Session session = session(ex);
        if (session == null) {
            return;
        }
        ObjectNode account = session.account;
        Exchange.Part photo = ex.parts.get("photo");
        if (Boolean.parseBoolean(ex.param("delete", "false").trim()) || photo == null) {
            account.remove("photo");
        } else {
            String blob = "photos/" + account.path("id").asText() + ".jpg";
            store.uploads.put(blob, new Store.StoredFile(photo.contentType == null ? "image/jpeg" : photo.contentType, photo.data));
            account.put("photo", EventServer.SERVER_PLACEHOLDER + "/files/" + blob);
        }
        server.serve(ex, profile(account, ex.eventId() != 0 ? ex.eventId() : session.eventId));
    }

    /**
     * Lead scanner login: a login and password of an account with "leads" set give tokens; a
     * call with only the evt-id header (and maybe a tracker) gives the signed-in user's profile.
     */
    private void leadsLogin(Exchange ex) throws IOException {
        String login = ex.param("login");
        if (login == null) {
            Store.Session session = session(ex);
            if (session != null) {
                server.serve(ex, profile(session.account, ex.eventId()));
            }
            return;
        }
        ObjectNode account = store.account(login);
        if (account == null || !String.valueOf(password(ex, "password")).equals(account.path("password").asText())) {
            ex.error(401, "leads_auth_error", "Wrong login or password.");
            return;
        }
        if (!account.path("leads").asBoolean(false)) {
            ex.error(403, "leads_disabled", "This account has no access to the lead scanner.");
            return;
        }
        ObjectNode answer = tokens(store.openSession(account, ex.eventId()));
        answer.put("login", account.path("login").asText());
        answer.put("firstname", account.path("firstname").asText());
        answer.put("lastname", account.path("lastname").asText());
        answer.put("company", account.path("company").asText());
        ex.json(answer);
    }

    /**
     * The profile as the app's profile screens read it: "structure" (parsed by
     * LnsModuleMapper.parseStructure) and "user" (parsed by LnsModuleMapper.parseElement).
     */
    ObjectNode profile(ObjectNode account, long eventId) {
        ObjectNode out = Exchange.JSON.createObjectNode();
        ObjectNode structure = store.structure(eventId, account.path("structure_id").asText(null));
        if (structure != null) {
            out.set("structure", structure);
        }
        out.set("user", profileEntity(account));
        return out;
    }

    /** The account as an LNS element; its "id" key (not "_id") marks it as the user's own. */
    static ObjectNode profileEntity(ObjectNode account) {
        ObjectNode user = Exchange.JSON.createObjectNode();
        user.put("id", account.path("id").asText());
        copy(account, "structure_id", user, "structure_id");
        copy(account, "firstname", user, "name");
        copy(account, "lastname", user, "name2");
        copy(account, "company", user, "desc");
        copy(account, "login", user, "login");
        copy(account, "badge", user, "badge");
        copy(account, "photo", user, "img");
        copy(account, "status", user, "status");
        copy(account, "availability", user, "availability");
        ArrayNode fields = user.putArray("f");
        Iterator<Map.Entry<String, JsonNode>> it = account.path("fields").fields();
        while (it.hasNext()) {
            Map.Entry<String, JsonNode> field = it.next();
            fields.addObject().put("fdid", field.getKey()).put("s", field.getValue().asText());
        }
        return user;
    }

    private static void copy(ObjectNode from, String fromKey, ObjectNode to, String toKey) {
        if (from.hasNonNull(fromKey)) {
            to.set(toKey, from.get(fromKey));
        }
    }
}
