// Part of the replacement of the event platform's server, which can't be had here: the routes that
// keep what the app syncs and give it back (leads and their qualifiers, My Visit with its note
// files), the photo uploads and the indoor positioning library's uploads (tracking, visit export).
package eventserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;

final class SyncRoutes {

    /** The note kinds of a My Visit entry that are lists of notes with their own ids. */
    private static final String[] NOTE_LISTS = {"written", "annotations", "photos", "audios", "videos"};

    private final EventServer server;
    private final Store store;

    SyncRoutes(EventServer server) {
        this.server = server;
        this.store = server.store();
    }

    void register() {
        server.route("POST", "/leads/sync", new EventServer.Handler() {
            public void handle(Exchange ex, Matcher m) throws IOException {
                leadsSync(ex);
            }
        });
        server.route("POST", "/myvisit", new EventServer.Handler() {
            public void handle(Exchange ex, Matcher m) throws IOException {
                myVisit(ex);
            }
        });
        server.route("POST", "/myvisit/uploadFile", new EventServer.Handler() {
            public void handle(Exchange ex, Matcher m) throws IOException {
                uploadVisitFile(ex);
            }
        });
        server.route("GET", "/myvisit/getProtectedRessources", new EventServer.Handler() {
            public void handle(Exchange ex, Matcher m) throws IOException {
                Store.StoredFile file = store.uploads.get(ex.param("blob", ""));
                if (file == null) {
                    ex.error(404, "not_found", "No such file.");
                } else {
                    ex.send(200, file.contentType, file.data);
                }
            }
        });
        server.route("POST", "/photomaton/photo", new EventServer.Handler() {
            public void handle(Exchange ex, Matcher m) throws IOException {
                photobooth(ex);
            }
        });
        // the indoor positioning library's uploads (unnamed.EngineConfig's trackingDataUploadUrl
        // and exportVisitUrl, which the preference pisServerBaseURLKey points here)
        server.route("POST", "/collect/android/tracking/([^/]+)", new EventServer.Handler() {
            public void handle(Exchange ex, Matcher m) throws IOException {
                positioningUpload(ex, "tracking", "tracking/" + m.group(1));
            }
        });
        server.route("POST", "/exportvisit", new EventServer.Handler() {
            public void handle(Exchange ex, Matcher m) throws IOException {
                positioningUpload(ex, "visitExport", "exportvisit");
            }
        });
    }

    /** Keeps what the positioning library sends as an upload, served back under /files/. */
    private void positioningUpload(Exchange ex, String kind, String folder) throws IOException {
        if (ex.body.length == 0) {
            ex.error(400, "empty_required_data", "Nothing was sent.");
            return;
        }
        String type = ex.header("Content-Type");
        String blob = folder + "/" + UUID.randomUUID() + (type != null && type.startsWith("application/json") ? ".json" : "");
        store.uploads.put(blob, new Store.StoredFile(type == null ? "application/octet-stream" : type, ex.body));
        ObjectNode item = Exchange.JSON.createObjectNode();
        item.put("kind", kind);
        item.put("url", EventServer.SERVER_PLACEHOLDER + "/files/" + blob);
        if (type != null && type.startsWith("application/json")) {
            item.set("data", ex.jsonBody());
        }
        store.received.add(item);
    }

    /**
     * Whose data a request carries: the event, then the signed-in user (token), else the lead
     * scanner login the app adds, else the device.
     */
    private String owner(Exchange ex, long eventId) {
        Store.Session session = store.accessTokens.get(String.valueOf(ex.accessToken()));
        String who;
        if (session != null) {
            who = "user:" + session.account.path("id").asText();
        } else if (ex.query.containsKey("login")) {
            who = "login:" + ex.query.get("login");
        } else {
            who = "device:" + ex.param("idPhone", "");
        }
        return eventId + "|" + who;
    }

    private static <V> LinkedHashMap<String, V> mapOf(Map<String, LinkedHashMap<String, V>> all, String key) {
        LinkedHashMap<String, V> map = all.get(key);
        if (map == null) {
            map = new LinkedHashMap<>();
            all.put(key, map);
        }
        return map;
    }

    /**
     * Takes the leads and qualifiers the app sends (a JSON body, or a "json" form field, empty
     * to only fetch), keeps the newest of each by badge id / unik, drops the deleted ones, and
     * answers every lead and qualifier held, as the app's LeadsMapper reads them.
     */
    private void leadsSync(Exchange ex) throws IOException {
        long eventId = ex.eventId();
        if (!store.eventData.containsKey(eventId)) {
            ex.error(404, "unknown_event", "This event does not exist.");
            return;
        }
        JsonNode sent;
        String contentType = ex.header("Content-Type");
        if (contentType != null && contentType.startsWith("application/json")) {
            sent = ex.jsonBody();
        } else {
            String json = ex.param("json", "");
            sent = json.trim().isEmpty() ? null : Exchange.JSON.readTree(json);
        }
        String owner = owner(ex, eventId);
        LinkedHashMap<String, ObjectNode> leads = mapOf(store.leads, owner);
        LinkedHashMap<String, ObjectNode> qualifiers = mapOf(store.qualifiers, owner);
        ArrayNode deletedLeads = Exchange.JSON.createArrayNode();
        ArrayNode deletedQualifiers = Exchange.JSON.createArrayNode();
        long now = System.currentTimeMillis();
        if (sent != null) {
            for (JsonNode lead : sent.path("leads")) {
                String badge = lead.path("badge_id").asText("");
                if (badge.isEmpty()) {
                    continue;
                }
                ObjectNode kept = leads.get(badge);
                if (kept != null && kept.path("lastUpdate").asLong(0) > lead.path("lastUpdate").asLong(0)) {
                    continue;
                }
                ObjectNode copy = ((ObjectNode) lead).deepCopy();
                copy.remove("isSynchronized");
                if (!copy.hasNonNull("lastUpdate")) {
                    copy.put("lastUpdate", now);
                }
                if (copy.path("delete").asBoolean(false)) {
                    leads.remove(badge);
                    deletedLeads.add(copy);
                } else {
                    leads.put(badge, copy);
                }
            }
            for (JsonNode qualifier : sent.path("qualifiers")) {
                String key = qualifier.hasNonNull("unik") ? qualifier.get("unik").asText() : qualifier.path("id").asText("");
                if (key.isEmpty()) {
                    continue;
                }
                ObjectNode kept = qualifiers.get(key);
                if (kept != null && kept.path("lastUpdate").asLong(0) > qualifier.path("lastUpdate").asLong(0)) {
                    continue;
                }
                ObjectNode copy = ((ObjectNode) qualifier).deepCopy();
                if (!copy.hasNonNull("lastUpdate")) {
                    copy.put("lastUpdate", now);
                }
                if (copy.path("delete").asBoolean(false)) {
                    qualifiers.remove(key);
                    deletedQualifiers.add(copy);
                } else {
                    qualifiers.put(key, copy);
                }
            }
        }
        ObjectNode answer = Exchange.JSON.createObjectNode();
        ArrayNode leadsOut = answer.putArray("leads");
        leadsOut.addAll(leads.values());
        leadsOut.addAll(deletedLeads);
        ArrayNode qualifiersOut = answer.putArray("qualifiers");
        qualifiersOut.addAll(qualifiers.values());
        qualifiersOut.addAll(deletedQualifiers);
        ex.json(answer);
    }

    /**
     * Merges the My Visit changes the app sends (the "json" field: lastUpdate and "lns" entries
     * with checked, bookmarked and notes, each stamped) into what the server holds, the newest
     * stamp winning, and answers, as the app's MyVisitMapper reads it, the server's time as
     * lastUpdate and every part held that is newer than the app's lastUpdate.
     */
    private void myVisit(Exchange ex) throws IOException {
        long eventId = ex.longParam("eventId", 0);
        if (!store.eventData.containsKey(eventId)) {
            ex.error(404, "unknown_event", "This event does not exist.");
            return;
        }
        String json = ex.param("json", "");
        JsonNode sent = json.trim().isEmpty() ? Exchange.JSON.createObjectNode() : Exchange.JSON.readTree(json);
        long since = sent.path("lastUpdate").asLong(0);
        String owner = owner(ex, eventId);
        LinkedHashMap<String, ObjectNode> entries = mapOf(store.visits, owner);
        for (JsonNode lns : sent.path("lns")) {
            String id = lns.path("id").asText("");
            if (!id.isEmpty()) {
                merge(entries, id, (ObjectNode) lns);
            }
        }
        if (sent.has("report") || Boolean.parseBoolean(ex.param("getReport", "false"))) {
            ObjectNode report = Exchange.JSON.createObjectNode();
            report.put("kind", "myVisitReport");
            report.put("owner", owner);
            report.put("email", ex.param("email"));
            report.set("modules", sent.path("report"));
            store.received.add(report);
        }
        ObjectNode answer = Exchange.JSON.createObjectNode();
        answer.put("lastUpdate", System.currentTimeMillis());
        ArrayNode out = answer.putArray("lns");
        for (ObjectNode entry : entries.values()) {
            ObjectNode newer = newerThan(entry, since);
            if (newer != null) {
                out.add(newer);
            }
        }
        server.serve(ex, answer);
    }

    private void merge(LinkedHashMap<String, ObjectNode> entries, String id, ObjectNode sent) {
        ObjectNode entry = entries.get(id);
        if (entry == null) {
            entry = Exchange.JSON.createObjectNode();
            entry.put("id", id);
            entries.put(id, entry);
        }
        if (sent.hasNonNull("modId")) {
            entry.set("modId", sent.get("modId"));
        }
        for (String stamped : new String[]{"checked", "bookmarked"}) {
            keepNewest(entry, stamped, sent.get(stamped));
        }
        JsonNode notes = sent.path("notes");
        ObjectNode held = entry.with("notes");
        keepNewest(held, "rating", notes.get("rating"));
        for (String list : NOTE_LISTS) {
            for (JsonNode note : notes.path(list)) {
                String noteId = note.path("id").asText("");
                if (noteId.isEmpty()) {
                    continue;
                }
                ArrayNode heldList = held.has(list) ? (ArrayNode) held.get(list) : held.putArray(list);
                int index = indexOfId(heldList, noteId);
                if (index >= 0 && heldList.get(index).path("timestamp").asLong(0) >= note.path("timestamp").asLong(0)) {
                    continue;
                }
                ObjectNode copy = ((ObjectNode) note).deepCopy();
                Store.StoredFile file = note.hasNonNull("fileId") ? store.uploads.get(blobName(entries, note.get("fileId").asText())) : null;
                if (file != null) {
                    copy.putObject("azure").put("blobName", blobName(entries, note.get("fileId").asText()));
                } else if (index >= 0 && heldList.get(index).has("azure")) {
                    copy.set("azure", heldList.get(index).get("azure"));
                }
                if (index >= 0) {
                    heldList.set(index, copy);
                } else {
                    heldList.add(copy);
                }
            }
        }
    }

    private static void keepNewest(ObjectNode target, String key, JsonNode sent) {
        if (sent == null || !sent.isObject()) {
            return;
        }
        JsonNode held = target.get(key);
        if (held == null || held.path("timestamp").asLong(0) < sent.path("timestamp").asLong(0)) {
            target.set(key, sent.deepCopy());
        }
    }

    private static int indexOfId(ArrayNode list, String id) {
        for (int i = 0; i < list.size(); i++) {
            if (id.equals(list.get(i).path("id").asText())) {
                return i;
            }
        }
        return -1;
    }

    /** The parts of an entry stamped after since, or null when there are none. */
    private static ObjectNode newerThan(ObjectNode entry, long since) {
        ObjectNode out = Exchange.JSON.createObjectNode();
        out.set("id", entry.get("id"));
        if (entry.has("modId")) {
            out.set("modId", entry.get("modId"));
        }
        boolean any = false;
        for (String stamped : new String[]{"checked", "bookmarked"}) {
            if (entry.path(stamped).path("timestamp").asLong(0) > since) {
                out.set(stamped, entry.get(stamped));
                any = true;
            }
        }
        JsonNode notes = entry.path("notes");
        ObjectNode notesOut = Exchange.JSON.createObjectNode();
        if (notes.path("rating").path("timestamp").asLong(0) > since) {
            notesOut.set("rating", notes.get("rating"));
        }
        for (String list : NOTE_LISTS) {
            ArrayNode newer = Exchange.JSON.createArrayNode();
            for (JsonNode note : notes.path(list)) {
                if (note.path("timestamp").asLong(0) > since) {
                    newer.add(note);
                }
            }
            if (newer.size() > 0) {
                notesOut.set(list, newer);
            }
        }
        if (notesOut.size() > 0) {
            out.set("notes", notesOut);
            any = true;
        }
        return any ? out : null;
    }

    private String blobName(LinkedHashMap<String, ObjectNode> entries, String fileId) {
        for (Map.Entry<String, LinkedHashMap<String, ObjectNode>> owner : store.visits.entrySet()) {
            if (owner.getValue() == entries) {
                return "myvisit/" + owner.getKey().replace('|', '/').replace(':', '-') + "/" + fileId;
            }
        }
        return "myvisit/" + fileId;
    }

    /**
     * Keeps a note's file (multipart "file", with fileId, timestamp and type in the query) and
     * links it to that note, so later My Visit answers carry its blob name for
     * /myvisit/getProtectedRessources.
     */
    private void uploadVisitFile(Exchange ex) throws IOException {
        Exchange.Part file = ex.parts.get("file");
        String fileId = ex.query.get("fileId");
        if (file == null || fileId == null || fileId.isEmpty()) {
            ex.error(400, "empty_required_data", "A file and its fileId are required.",
                    Exchange.JSON.createArrayNode().add(file == null ? "file" : "fileId"));
            return;
        }
        String owner = owner(ex, ex.eventId());
        LinkedHashMap<String, ObjectNode> entries = mapOf(store.visits, owner);
        String blob = blobName(entries, fileId);
        store.uploads.put(blob, new Store.StoredFile(file.contentType == null ? "application/octet-stream" : file.contentType, file.data));
        for (ObjectNode entry : entries.values()) {
            Iterator<JsonNode> lists = entry.path("notes").elements();
            while (lists.hasNext()) {
                for (JsonNode note : lists.next()) {
                    if (note.isObject() && fileId.equals(note.path("fileId").asText())) {
                        ((ObjectNode) note).putObject("azure").put("blobName", blob);
                    }
                }
            }
        }
        ObjectNode answer = Exchange.JSON.createObjectNode();
        answer.put("success", true);
        answer.put("blobName", blob);
        ex.json(answer);
    }

    private void photobooth(Exchange ex) throws IOException {
        Exchange.Part photo = ex.parts.get("photo");
        if (photo == null) {
            ex.error(400, "empty_required_data", "A photo is required.", Exchange.JSON.createArrayNode().add("photo"));
            return;
        }
        String blob = "photomaton/" + ex.param("moduleId", "module") + "/" + UUID.randomUUID() + ".jpg";
        store.uploads.put(blob, new Store.StoredFile(photo.contentType == null ? "image/jpeg" : photo.contentType, photo.data));
        ObjectNode item = Exchange.JSON.createObjectNode();
        item.put("kind", "photobooth");
        item.put("moduleId", ex.param("moduleId"));
        item.put("layer", ex.param("layer"));
        item.put("timestamp", ex.param("timestamp"));
        item.put("url", EventServer.SERVER_PLACEHOLDER + "/files/" + blob);
        store.received.add(item);
        ObjectNode answer = Exchange.JSON.createObjectNode();
        answer.put("success", true);
        answer.put("url", EventServer.SERVER_PLACEHOLDER + "/files/" + blob);
        server.serve(ex, answer);
    }
}
