// Part of the replacement of the event platform's server, which can't be had here: the v3 API that
// the app's Apache HTTP requesters post to (Application.getApiUrl() + "/api/..."), and the device
// registration posted to a base URL's root. The v3 requesters send an Api-Key header; it must be
// the value of the system property that the app's com.alsadex.utils.CryptoUtils.buildKey() reads.
package eventserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;

final class V3Routes {

    /** CryptoUtils.API_KEY_PROPERTY and its default, DEFAULT_API_KEY. */
    static final String API_KEY_PROPERTY = "alsadex.api.key";
    static final String DEFAULT_API_KEY = "local-api-key";

    /** The InfoEvent fields of the v4 "infos" that the v3 "data" section (InfoEventJsonMapper) takes. */
    private static final String[] INFO_FIELDS = {"id", "lang", "type", "icon", "splash", "spimg", "sptime", "splink",
            "spreload", "timezone", "name", "password", "distitle", "discontent", "venue", "address", "country", "city",
            "lat", "lgt", "flags"};

    private final EventServer server;
    private final Store store;

    V3Routes(EventServer server) {
        this.server = server;
        this.store = server.store();
    }

    private abstract class Checked implements EventServer.Handler {
        public final void handle(Exchange ex, Matcher m) throws IOException {
            String key = ex.header("Api-Key");
            if (key == null || !key.equals(System.getProperty(API_KEY_PROPERTY, DEFAULT_API_KEY))) {
                ex.error(403, "invalid_api_key", "This application is not allowed here.");
                return;
            }
            run(ex);
        }

        abstract void run(Exchange ex) throws IOException;
    }

    void register() {
        server.route("POST", "/api/data/event", new Checked() {
            void run(Exchange ex) throws IOException {
                event(ex);
            }
        });
        server.route("POST", "/api/data/isupdated", new Checked() {
            void run(Exchange ex) throws IOException {
                isUpdated(ex);
            }
        });
        server.route("POST", "/api/data/events", new Checked() {
            void run(Exchange ex) throws IOException {
                events(ex);
            }
        });
        server.route("POST", "/api/data/advert", new Checked() {
            void run(Exchange ex) throws IOException {
                JsonNode advert = v3(ex.eventId()).path("advert");
                if (advert.isObject()) {
                    server.serve(ex, advert);
                } else {
                    ObjectNode none = Exchange.JSON.createObjectNode();
                    none.put("version", 0);
                    none.putArray("list");
                    none.putArray("cfg");
                    ex.json(none);
                }
            }
        });
        server.route("POST", "/api/data/countntwg", new Checked() {
            void run(Exchange ex) throws IOException {
                long eventId = ex.eventId();
                int signedIn = 0;
                for (Store.Session session : store.accessTokens.values()) {
                    if (session.eventId == eventId) {
                        signedIn++;
                    }
                }
                ObjectNode counts = Exchange.JSON.createObjectNode();
                counts.put("msge", store.extras.containsKey(eventId) ? store.extras.get(eventId).path("notifications").size() : 0);
                counts.put("whogo", store.accounts.size());
                counts.put("whothere", signedIn);
                ex.json(counts);
            }
        });
        server.route("POST", "/api/auth/login", new Checked() {
            void run(Exchange ex) throws IOException {
                login(ex);
            }
        });
        server.route("POST", "/api/send/stats", new Checked() {
            void run(Exchange ex) throws IOException {
                new EventRoutes(server).stats(ex, "v3", ex.param("stats"));
                result(ex, "ok");
            }
        });
        server.route("POST", "/api/send/push", new Checked() {
            void run(Exchange ex) throws IOException {
                ObjectNode registration = Exchange.JSON.createObjectNode();
                for (String field : new String[]{"idEvent", "token", "pushkey", "senderid", "idPhone", "lang"}) {
                    registration.put(field, ex.param(field));
                }
                store.pushRegistrations.put(ex.param("idPhone", "") + "|" + ex.param("idEvent", ""), registration);
                result(ex, "ok");
            }
        });
        server.route("POST", "/api/send/nopush", new Checked() {
            void run(Exchange ex) throws IOException {
                store.pushRegistrations.remove(ex.param("idPhone", "") + "|" + ex.param("idEvent", ""));
                result(ex, "ok");
            }
        });
        server.route("POST", "/api/send/vote", new Checked() {
            void run(Exchange ex) throws IOException {
                new EventRoutes(server).keep("vote", ex, "idEvent", "idPhone", "gedata");
                result(ex, "Thank you, your vote has been recorded.");
            }
        });
        server.route("POST", "/api/send/vcard", new Checked() {
            void run(Exchange ex) throws IOException {
                new EventRoutes(server).keep("vcard", ex, "idEvent", "id", "N", "ORG", "TITLE", "TEL", "EMAIL", "ADR", "URL",
                        "NOTE", "CHECKED");
                result(ex, "ok");
            }
        });
        server.route("POST", "/api/send/ddedoc", new Checked() {
            void run(Exchange ex) throws IOException {
                new EventRoutes(server).keep("documentRequest", ex, "idEvent", "id", "email", "mean", "txt", "type");
                result(ex, "The document will be sent to " + ex.param("email", "you") + ".");
            }
        });
        Checked badge = new Checked() {
            void run(Exchange ex) throws IOException {
                badge(ex);
            }
        };
        server.route("POST", "/api/badge", badge);
        server.route("GET", "/api/badge", badge);
        server.route("POST", "/", new EventServer.Handler() {
            public void handle(Exchange ex, Matcher m) throws IOException {
                ObjectNode registration = Exchange.JSON.createObjectNode();
                for (String field : new String[]{"id", "token", "idPhone", "OS", "lang"}) {
                    registration.put(field, ex.param(field));
                }
                store.pushRegistrations.put(ex.param("idPhone", "") + "|" + ex.param("id", ""), registration);
            }
        });
    }

    private JsonNode v3(long eventId) {
        ObjectNode extra = store.extras.get(eventId);
        return extra == null ? Exchange.JSON.createObjectNode() : extra.path("v3");
    }

    /** A result as JsonEventMapper.parseResult reads it. */
    private static void result(Exchange ex, String message) throws IOException {
        ex.json(Exchange.JSON.createObjectNode().put("success", message));
    }

    /**
     * The event as JsonEventMapper.parseV3Event reads it: {"event": {"version", "data" (the
     * event's infos, dates as local "yyyy-MM-dd'T'HH:mm:ss"), "menu" (the v4 menu's buttons),
     * and the v3-only sections of extras.json's "v3" (info, badge, live, myagenda, networking)}}.
     */
    private void event(Exchange ex) throws IOException {
        long eventId = ex.eventId();
        ObjectNode data = store.eventData.get(eventId);
        if (data == null) {
            ex.error(404, "unknown_event", "This event does not exist.");
            return;
        }
        ObjectNode event = Exchange.JSON.createObjectNode();
        event.put("version", data.path("version").asInt());
        event.set("data", infoNode(data.path("infos")));
        JsonNode menu = data.path("modules").path("menu");
        if (menu.isObject()) {
            ObjectNode v3Menu = event.putObject("menu");
            if (menu.path("template").has("lines")) {
                v3Menu.set("lines", menu.path("template").get("lines"));
            }
            v3Menu.set("buttons", menu.path("buttons"));
            v3Menu.set("topbuttons", menu.path("topButtons"));
        }
        Iterator<Map.Entry<String, JsonNode>> sections = v3(eventId).fields();
        while (sections.hasNext()) {
            Map.Entry<String, JsonNode> section = sections.next();
            if (!"advert".equals(section.getKey())) {
                event.set(section.getKey(), section.getValue());
            }
        }
        ObjectNode root = Exchange.JSON.createObjectNode();
        root.set("event", event);
        server.serve(ex, root);
    }

    private static ObjectNode infoNode(JsonNode infos) {
        ObjectNode out = Exchange.JSON.createObjectNode();
        for (String field : INFO_FIELDS) {
            if (infos.has(field)) {
                out.set(field, infos.get(field));
            }
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone(infos.path("timezone").asText("UTC")));
        for (String date : new String[]{"start", "end"}) {
            if (infos.path(date).isNumber()) {
                out.put(date, format.format(new Date(infos.get(date).asLong())));
            }
        }
        return out;
    }

    /**
     * Whether the event changed since the version the app holds (the "version" field): JSON null
     * when not, else a message and the download's size in kilobytes, as UpdateMessage reads it.
     */
    private void isUpdated(Exchange ex) throws IOException {
        long eventId = ex.eventId();
        ObjectNode data = store.eventData.get(eventId);
        if (data == null) {
            ex.error(404, "unknown_event", "This event does not exist.");
            return;
        }
        if (data.path("version").asInt() <= ex.longParam("version", 0)) {
            ex.send(200, "application/json; charset=UTF-8", "null".getBytes("UTF-8"));
            return;
        }
        ObjectNode message = Exchange.JSON.createObjectNode();
        message.put("message", "New content is available for " + data.path("infos").path("name").asText("this event") + ".");
        message.put("size", String.valueOf(new EventRoutes(server).sizeInKb(data)));
        ex.json(message);
    }

    /** The events listed for the events launcher, filtered by the "search" text, as {"events": [...]}. */
    private void events(Exchange ex) throws IOException {
        String search = ex.param("search", "").trim().toLowerCase(Locale.ROOT);
        ObjectNode answer = Exchange.JSON.createObjectNode();
        ArrayNode events = answer.putArray("events");
        for (Map.Entry<Long, ObjectNode> event : store.eventData.entrySet()) {
            if (store.extras.get(event.getKey()).hasNonNull("code")) {
                continue; // reached only through its code
            }
            JsonNode infos = event.getValue().path("infos");
            if (search.isEmpty() || infos.path("name").asText().toLowerCase(Locale.ROOT).contains(search)) {
                events.add(infoNode(infos));
            }
        }
        server.serve(ex, answer);
    }

    /**
     * The badge service that the v3 "badge" section's url names (BadgeRequester posts the badge
     * number under the section's "input" name): the badge's holder as BadgeModule reads it, an
     * XML text "code;lastName;firstName;type;mail;tel", or NOTEXIST.
     */
    private void badge(Exchange ex) throws IOException {
        String code = null;
        for (ObjectNode extra : store.extras.values()) {
            JsonNode input = extra.path("v3").path("badge").path("input");
            if (code == null && input.isTextual()) {
                code = ex.param(input.asText());
            }
        }
        ObjectNode account = store.accountByBadge(code);
        String text;
        if (account == null) {
            text = "NOTEXIST";
        } else {
            text = account.path("badge").asText() + ";" + account.path("lastname").asText() + ";"
                    + account.path("firstname").asText() + ";" + account.path("position").asText("visitor") + ";"
                    + account.path("login").asText() + ";" + account.path("phone").asText();
        }
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><string>" + text.replace("&", "&amp;").replace("<", "&lt;") + "</string>";
        ex.send(200, "text/xml; charset=UTF-8", xml.getBytes("UTF-8"));
    }

    /**
     * The v3 login of My Visit and networking: a badge number (or login and password) of an
     * account gives its card, as V3Service.LoginResult reads it; anything else gives "ko". With
     * the driver of the event's v3 "myagenda" settings, it is My agenda's login: see agenda.
     */
    private void login(Exchange ex) throws IOException {
        ObjectNode account = store.accountByBadge(ex.param("badge"));
        if (account == null) {
            ObjectNode byLogin = store.account(ex.param("login"));
            if (byLogin != null && byLogin.path("password").asText().equals(ex.param("password"))) {
                account = byLogin;
            }
        }
        if (v3(ex.eventId()).path("myagenda").path("params").path("driver").asText().equals(ex.param("driver"))) {
            agenda(ex, account);
            return;
        }
        if (account == null) {
            ex.text(200, "ko");
            return;
        }
        ObjectNode card = Exchange.JSON.createObjectNode();
        card.put("ebadge", account.path("badge").asText());
        card.put("firstname", account.path("firstname").asText());
        card.put("lastname", account.path("lastname").asText());
        card.put("company", account.path("company").asText());
        card.put("position", account.path("position").asText());
        card.put("email", account.path("login").asText());
        card.put("tel", account.path("phone").asText());
        card.put("url", account.path("url").asText());
        card.put("timestamp", System.currentTimeMillis());
        card.putArray("bookmarks");
        ex.json(card);
    }

    /**
     * My agenda's login, as AgendaMapper.parseResponse reads it: {"result": [the account's group,
     * its "events" the sessions of the event's lists whose ids the account's "agenda" names, dates
     * local "yyyy-MM-dd'T'HH:mm:ss"]}, or {"error": message} for a wrong login.
     */
    private void agenda(Exchange ex, ObjectNode account) throws IOException {
        ObjectNode answer = Exchange.JSON.createObjectNode();
        ObjectNode data = store.eventData.get(ex.eventId());
        if (account == null || data == null) {
            ex.json(answer.put("error", "Unknown email or password."));
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone(data.path("infos").path("timezone").asText("UTC")));
        ObjectNode group = answer.putArray("result").addObject();
        group.put("name", account.path("firstname").asText() + " " + account.path("lastname").asText());
        group.put("id", 1);
        ArrayNode events = group.putArray("events");
        for (JsonNode id : account.path("agenda")) {
            for (JsonNode module : data.path("modules").path("lns")) {
                for (JsonNode element : module.path("elements").path("list")) {
                    if (id.asText().equals(element.path("_id").asText())) {
                        ObjectNode event = events.addObject();
                        event.put("id", events.size());
                        event.put("name", element.path("name").asText());
                        event.put("desc", element.path("desc").asText());
                        event.put("startDate", format.format(new Date(element.path("startD").asLong())));
                        event.put("endDate", format.format(new Date(element.path("endD").asLong())));
                    }
                }
            }
        }
        ex.json(answer);
    }
}
