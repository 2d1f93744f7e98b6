// Part of the replacement of the event platform's server, which can't be had here: the v4 routes
// on events (data, versions, prelaunch, access codes, module feeds, traffic lights), push
// notifications, social comments and likes, stats, and the files it serves (the indoor map's
// package, DeepMap.zip, zipped from its folder on request).
package eventserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;

final class EventRoutes {

    private final EventServer server;
    private final Store store;

    EventRoutes(EventServer server) {
        this.server = server;
        this.store = server.store();
    }

    void register() {
        server.route("GET", "/events/(\\d+)/data", new EventServer.Handler() {
            public void handle(Exchange ex, Matcher m) throws IOException {
                data(ex, Long.parseLong(m.group(1)), -1);
            }
        });
        server.route("GET", "/events/(\\d+)/data/(-?\\d+)", new EventServer.Handler() {
            public void handle(Exchange ex, Matcher m) throws IOException {
                data(ex, Long.parseLong(m.group(1)), Integer.parseInt(m.group(2)));
            }
        });
        server.route("GET", "/events/(\\d+)/isupdated/(-?\\d+)", new EventServer.Handler() {
            public void handle(Exchange ex, Matcher m) throws IOException {
                isUpdated(ex, Long.parseLong(m.group(1)), Integer.parseInt(m.group(2)));
            }
        });
        server.route("GET", "/events/(\\d+)/prelaunch", new EventServer.Handler() {
            public void handle(Exchange ex, Matcher m) throws IOException {
                ObjectNode data = event(ex, Long.parseLong(m.group(1)));
                if (data != null) {
                    server.serve(ex, data.path("infos"));
                }
            }
        });
        server.route("GET", "/events/partial", new EventServer.Handler() {
            public void handle(Exchange ex, Matcher m) throws IOException {
                partial(ex);
            }
        });
        server.route("GET", "/events/(\\d+)/module/([^/]+)/(-?\\d+)", new EventServer.Handler() {
            public void handle(Exchange ex, Matcher m) throws IOException {
                moduleFeed(ex, Long.parseLong(m.group(1)), m.group(2));
            }
        });
        server.route("GET", "/events/(\\d+)/lightstatus/([^/]+)", new EventServer.Handler() {
            public void handle(Exchange ex, Matcher m) throws IOException {
                long eventId = Long.parseLong(m.group(1));
                if (event(ex, eventId) != null) {
                    JsonNode lights = store.extras.get(eventId).path("lights").path(m.group(2));
                    ex.json(lights.isArray() ? lights : Exchange.JSON.createArrayNode());
                }
            }
        });
        server.route("POST", "/cache/applied", new EventServer.Handler() {
            public void handle(Exchange ex, Matcher m) throws IOException {
                keep("cacheApplied", ex, "evtid", "idPhone", "cacheId", "applied");
            }
        });
        server.route("GET", "/notification/push/getAll", new EventServer.Handler() {
            public void handle(Exchange ex, Matcher m) throws IOException {
                notifications(ex);
            }
        });
        server.route("POST", "/notification/push/register", new EventServer.Handler() {
            public void handle(Exchange ex, Matcher m) throws IOException {
                ObjectNode registration = Exchange.JSON.createObjectNode();
                for (String field : new String[]{"eventId", "push_token", "push_key", "idPhone", "lang", "OS"}) {
                    registration.put(field, ex.param(field));
                }
                store.pushRegistrations.put(ex.param("idPhone", "") + "|" + ex.param("eventId", ""), registration);
            }
        });
        server.route("POST", "/notification/push/unregister", new EventServer.Handler() {
            public void handle(Exchange ex, Matcher m) throws IOException {
                store.pushRegistrations.remove(ex.param("idPhone", "") + "|" + ex.param("eventId", ""));
            }
        });
        server.route("POST", "/stat", new EventServer.Handler() {
            public void handle(Exchange ex, Matcher m) throws IOException {
                stats(ex, "v4", ex.param("stats"));
            }
        });
        server.route("GET", "/social/([^/]+)/([^/]+)", new EventServer.Handler() {
            public void handle(Exchange ex, Matcher m) throws IOException {
                ex.json(thread(m.group(2)));
            }
        });
        server.route("POST", "/social/comment", new EventServer.Handler() {
            public void handle(Exchange ex, Matcher m) throws IOException {
                comment(ex);
            }
        });
        server.route("POST", "/social/like", new EventServer.Handler() {
            public void handle(Exchange ex, Matcher m) throws IOException {
                like(ex);
            }
        });
        server.route("POST", "/social/report", new EventServer.Handler() {
            public void handle(Exchange ex, Matcher m) throws IOException {
                report(ex);
            }
        });
        EventServer.Handler files = new EventServer.Handler() {
            public void handle(Exchange ex, Matcher m) throws IOException {
                Store.StoredFile file = store.file(m.group(1));
                if (file == null) {
                    ex.error(404, "not_found", "No file " + m.group(1));
                } else {
                    ex.send(200, file.contentType, file.data);
                }
            }
        };
        server.route("GET", "/files/(.+)", files);
        // the app's image downloader (BitmapLoader through ConnectedUrlRequester) POSTs the address
        server.route("POST", "/files/(.+)", files);
        server.route("GET", "/maps/([^/]+)/DeepMap.zip", new EventServer.Handler() {
            public void handle(Exchange ex, Matcher m) throws IOException {
                byte[] zip = store.mapPackage(m.group(1));
                if (zip == null) {
                    ex.error(404, "not_found", "No map " + m.group(1));
                } else {
                    ex.send(200, "application/zip", zip);
                }
            }
        });
    }

    /** The event's data, or null after answering 404 unknown_event. */
    ObjectNode event(Exchange ex, long eventId) throws IOException {
        ObjectNode data = store.eventData.get(eventId);
        if (data == null) {
            ex.error(404, "unknown_event", "This event does not exist.");
        }
        return data;
    }

    /**
     * The whole event, or, when the app already holds the current version, only the version (the
     * server keeps no history, so any older version gets everything). A request with a valid
     * token for the event also gets the user's own profile in the module of its structure.
     */
    private void data(Exchange ex, long eventId, int knownVersion) throws IOException {
        ObjectNode data = event(ex, eventId);
        if (data == null) {
            return;
        }
        int version = data.path("version").asInt();
        if (knownVersion >= version) {
            ObjectNode unchanged = Exchange.JSON.createObjectNode();
            unchanged.put("version", version);
            if (data.has("cacheId")) {
                unchanged.set("cacheId", data.get("cacheId"));
            }
            ex.json(unchanged);
            return;
        }
        Store.Session session = store.accessTokens.get(String.valueOf(ex.accessToken()));
        data = data.deepCopy();
        if (session != null && session.eventId == eventId) {
            addProfile(data, session.account);
        }
        for (JsonNode module : data.path("modules").path("lns")) {
            countCategories(module);
        }
        server.serve(ex, data);
    }

    /**
     * Gives each category of an LNS module that has no "count" the number of the module's
     * elements it holds, as the platform sends it (LnsModuleMapper reads it): every element for
     * an "all" category, else the elements linked to it or to one of its subcategories.
     */
    static void countCategories(JsonNode module) {
        JsonNode categories = module.path("categories").path("list");
        JsonNode elements = module.path("elements").path("list");
        for (JsonNode category : categories) {
            if (category.has("count")) {
                continue;
            }
            int count = 0;
            for (JsonNode element : elements) {
                if ("all".equals(category.path("type").asText())) {
                    count++;
                    continue;
                }
                for (JsonNode linked : element.path("cats")) {
                    if (within(categories, linked.asText(), category.path("_id").asText())) {
                        count++;
                        break;
                    }
                }
            }
            ((ObjectNode) category).put("count", count);
        }
    }

    /** Whether the category of that id is the ancestor one or lies under it. */
    private static boolean within(JsonNode categories, String id, String ancestor) {
        for (int depth = 0; id != null && depth <= categories.size(); depth++) {
            if (id.equals(ancestor)) {
                return true;
            }
            String parent = null;
            for (JsonNode category : categories) {
                if (id.equals(category.path("_id").asText())) {
                    parent = category.path("parent").asText(null);
                }
            }
            id = parent;
        }
        return false;
    }

    private void addProfile(ObjectNode data, ObjectNode account) {
        String structureId = account.path("structure_id").asText();
        for (JsonNode module : data.path("modules").path("lns")) {
            JsonNode structure = module.path("structure");
            if (structureId.equals(structure.path("_id").asText())) {
                JsonNode elements = module.path("elements");
                if (elements.path("list").isArray()) {
                    ((ArrayNode) elements.get("list")).add(AuthRoutes.profileEntity(account));
                }
            }
        }
    }

    private void isUpdated(Exchange ex, long eventId, int knownVersion) throws IOException {
        ObjectNode data = event(ex, eventId);
        if (data == null) {
            return;
        }
        int version = data.path("version").asInt();
        ObjectNode answer = Exchange.JSON.createObjectNode();
        answer.put("isUpdated", version > knownVersion);
        answer.put("version", version);
        if (Boolean.parseBoolean(ex.param("getSize", "false"))) {
            answer.put("size", String.valueOf(sizeInKb(data)));
        }
        ex.json(answer);
    }

    int sizeInKb(JsonNode data) throws IOException {
        return Math.max(1, server.served(data).length / 1024);
    }

    /** The event an access code opens, as the app's ExternalEvent model reads it. */
    private void partial(Exchange ex) throws IOException {
        Long eventId = store.codes.get(ex.param("code", "").trim().toUpperCase());
        if (eventId == null) {
            ex.error(404, "unknown_event", "No event has this code.");
            return;
        }
        JsonNode infos = store.eventData.get(eventId).path("infos");
        ObjectNode event = Exchange.JSON.createObjectNode();
        event.put("eventId", eventId);
        for (String field : new String[]{"name", "type", "icon", "splash", "start", "end", "plang", "langs", "timezone",
                "authRequired", "authLoginHint", "authPasswordHint"}) {
            if (infos.has(field)) {
                event.set(field, infos.get(field));
            }
        }
        if (infos.has("venue")) {
            event.set("place", infos.get("venue"));
        }
        event.put("apiVersion", "v4");
        server.serve(ex, event);
    }

    /** The current state of one module (the social feed asks it again for new items). */
    private void moduleFeed(Exchange ex, long eventId, String moduleId) throws IOException {
        if (event(ex, eventId) == null) {
            return;
        }
        ObjectNode module = store.module(eventId, moduleId);
        if (module == null) {
            ex.error(404, "unknown_module", "This module does not exist.");
        } else {
            module = module.deepCopy();
            countCategories(module);
            server.serve(ex, module);
        }
    }

    private void notifications(Exchange ex) throws IOException {
        long eventId = ex.eventId();
        ArrayNode out = Exchange.JSON.createArrayNode();
        for (Map.Entry<Long, ObjectNode> extra : store.extras.entrySet()) {
            if (eventId == 0 || extra.getKey() == eventId) {
                for (JsonNode notification : extra.getValue().path("notifications")) {
                    out.add(notification);
                }
            }
        }
        server.serve(ex, out);
    }

    void stats(Exchange ex, String api, String stats) throws IOException {
        ObjectNode entry = Exchange.JSON.createObjectNode();
        entry.put("api", api);
        entry.put("eventId", ex.eventId());
        entry.put("idPhone", ex.param("idPhone"));
        try {
            entry.set("stats", stats == null ? null : Exchange.JSON.readTree(stats));
        } catch (IOException e) {
            entry.put("stats", stats);
        }
        store.stats.add(entry);
    }

    /** Keeps the named fields of a post the app makes and reads nothing back from. */
    void keep(String kind, Exchange ex, String... fields) {
        ObjectNode item = Exchange.JSON.createObjectNode();
        item.put("kind", kind);
        for (String field : fields) {
            item.put(field, ex.param(field));
        }
        store.received.add(item);
    }

    private ObjectNode thread(String entityId) {
        Store.SocialThread thread = store.threads.get(entityId);
        ObjectNode out = Exchange.JSON.createObjectNode();
        out.put("like", thread == null ? 0 : thread.likes);
        ArrayNode comments = out.putArray("comments");
        if (thread != null) {
            comments.addAll(thread.comments);
        }
        return out;
    }

    private Store.SocialThread threadOf(String entityId) {
        Store.SocialThread thread = store.threads.get(entityId);
        if (thread == null) {
            thread = new Store.SocialThread();
            store.threads.put(entityId, thread);
        }
        return thread;
    }

    private void comment(Exchange ex) throws IOException {
        String entityId = ex.param("entityId");
        String text = ex.param("txt");
        if (entityId == null || text == null || text.trim().isEmpty()) {
            ex.error(400, "empty_required_data", "A comment needs an entity and a text.",
                    Exchange.JSON.createArrayNode().add(entityId == null ? "entityId" : "txt"));
            return;
        }
        ObjectNode comment = Exchange.JSON.createObjectNode();
        comment.put("id", "c-" + UUID.randomUUID().toString().substring(0, 8));
        comment.put("author", ex.param("author"));
        comment.put("date", System.currentTimeMillis());
        comment.put("message", text);
        comment.put("likeCount", 0);
        comment.put("status", "published");
        comment.put("idLnsEntity", entityId);
        threadOf(entityId).comments.add(comment);
        ex.json(thread(entityId));
    }

    private ObjectNode findComment(String commentId) {
        for (Store.SocialThread thread : store.threads.values()) {
            for (ObjectNode comment : thread.comments) {
                if (comment.path("id").asText().equals(commentId)) {
                    return comment;
                }
            }
        }
        return null;
    }

    private void like(Exchange ex) throws IOException {
        String commentId = ex.param("commentId");
        if (commentId != null) {
            ObjectNode comment = findComment(commentId);
            if (comment == null) {
                ex.error(404, "unknown_comment", "This comment does not exist.");
                return;
            }
            comment.put("likeCount", comment.path("likeCount").asInt() + 1);
            ex.json(thread(comment.path("idLnsEntity").asText()));
        } else {
            String entityId = ex.param("entityId", "");
            threadOf(entityId).likes++;
            ex.json(thread(entityId));
        }
    }

    private void report(Exchange ex) throws IOException {
        ObjectNode comment = findComment(ex.param("commentId", ""));
        if (comment == null) {
            ex.error(404, "unknown_comment", "This comment does not exist.");
            return;
        }
        comment.put("status", "reported");
        ex.json(thread(comment.path("idLnsEntity").asText()));
    }
}
