// Part of the replacement of the event platform's server, which can't be had here: what it serves
// (the events, accounts and files of its data folder, read once at start) and what it keeps from
// the app while it runs (accounts registered, tokens, leads, My Visit, uploads, comments, stats,
// push registrations). Nothing is written back into the data folder.
package eventserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Store {

    /**
     * The system property giving the access tokens' lifetime in seconds (read when a token is
     * checked, so a change applies to the tokens given before); a refresh token doesn't expire.
     */
    static final String TOKEN_LIFETIME_PROPERTY = "eventserver.tokenLifetime";
    static final long DEFAULT_TOKEN_LIFETIME = 30L * 24 * 3600;

    /** Who a token was given to, for which event, until when. */
    static final class Session {
        final ObjectNode account;
        final long eventId;
        final String accessToken;
        final String refreshToken;
        final long issuedAt = System.currentTimeMillis();

        Session(ObjectNode account, long eventId, String refreshToken) {
            this.account = account;
            this.eventId = eventId;
            this.accessToken = UUID.randomUUID().toString();
            this.refreshToken = refreshToken != null ? refreshToken : UUID.randomUUID().toString();
        }

        static long lifetime() {
            return Long.getLong(TOKEN_LIFETIME_PROPERTY, DEFAULT_TOKEN_LIFETIME);
        }

        boolean expired() {
            return System.currentTimeMillis() >= issuedAt + lifetime() * 1000;
        }
    }

    /** A file the app uploaded, or one of the data folder's files. */
    static final class StoredFile {
        final String contentType;
        final byte[] data;

        StoredFile(String contentType, byte[] data) {
            this.contentType = contentType;
            this.data = data;
        }
    }

    /** The likes and comments of one commented entity. */
    static final class SocialThread {
        int likes;
        final List<ObjectNode> comments = new ArrayList<>();
    }

    final File dataDir;
    /** The /events/{id}/data payload of each event (data/events/{id}/data.json). */
    final Map<Long, ObjectNode> eventData = new TreeMap<>();
    /** What the server holds on each event beside it (data/events/{id}/extras.json). */
    final Map<Long, ObjectNode> extras = new TreeMap<>();
    /** Access code to event id, from the extras' "code". */
    final Map<String, Long> codes = new LinkedHashMap<>();
    final List<ObjectNode> accounts = new ArrayList<>();

    final Map<String, Session> accessTokens = new LinkedHashMap<>();
    final Map<String, Session> refreshTokens = new LinkedHashMap<>();
    /** Sign-up confirmation codes by login, as the platform would mail them. */
    final Map<String, String> confirmationCodes = new LinkedHashMap<>();
    /** Leads by owner key (event and user), each keyed by badge id. */
    final Map<String, LinkedHashMap<String, ObjectNode>> leads = new LinkedHashMap<>();
    /** Custom lead qualifiers by owner key, each keyed by unik (else id). */
    final Map<String, LinkedHashMap<String, ObjectNode>> qualifiers = new LinkedHashMap<>();
    /** My Visit entries by owner key, each keyed by the LNS entity id. */
    final Map<String, LinkedHashMap<String, ObjectNode>> visits = new LinkedHashMap<>();
    /** Uploaded files by blob name. */
    final Map<String, StoredFile> uploads = new LinkedHashMap<>();
    /** Likes and comments by entity id. */
    final Map<String, SocialThread> threads = new LinkedHashMap<>();
    /** Every stats batch received, v4 (/stat) and v3 (/api/send/stats), in arrival order. */
    final List<ObjectNode> stats = new ArrayList<>();
    /** Push registrations by device id. */
    final Map<String, ObjectNode> pushRegistrations = new LinkedHashMap<>();
    /** Other things the app posts (cache applied, votes, vCards, document requests, photos...). */
    final List<ObjectNode> received = new ArrayList<>();

    private final SecureRandom random = new SecureRandom();

    Store(File dataDir) throws IOException {
        this.dataDir = dataDir;
        File events = new File(dataDir, "events");
        File[] dirs = events.listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                File data = new File(dir, "data.json");
                if (!dir.isDirectory() || !data.isFile()) {
                    continue;
                }
                long id = Long.parseLong(dir.getName());
                eventData.put(id, (ObjectNode) Exchange.JSON.readTree(data));
                File extra = new File(dir, "extras.json");
                ObjectNode extraNode = extra.isFile() ? (ObjectNode) Exchange.JSON.readTree(extra)
                        : Exchange.JSON.createObjectNode();
                extras.put(id, extraNode);
                if (extraNode.hasNonNull("code")) {
                    codes.put(extraNode.get("code").asText().toUpperCase(), id);
                }
            }
        }
        File accountsFile = new File(dataDir, "accounts.json");
        if (accountsFile.isFile()) {
            for (JsonNode account : Exchange.JSON.readTree(accountsFile)) {
                accounts.add((ObjectNode) account);
            }
        }
    }

    ObjectNode account(String login) {
        if (login == null) {
            return null;
        }
        for (ObjectNode account : accounts) {
            if (login.trim().equalsIgnoreCase(account.path("login").asText())) {
                return account;
            }
        }
        return null;
    }

    ObjectNode accountById(String id) {
        for (ObjectNode account : accounts) {
            if (account.path("id").asText().equals(id)) {
                return account;
            }
        }
        return null;
    }

    ObjectNode accountByBadge(String badge) {
        if (badge == null || badge.isEmpty()) {
            return null;
        }
        for (ObjectNode account : accounts) {
            if (badge.equalsIgnoreCase(account.path("badge").asText())) {
                return account;
            }
        }
        return null;
    }

    ObjectNode newAccount(String login, String password) {
        ObjectNode account = Exchange.JSON.createObjectNode();
        account.put("id", "u-" + UUID.randomUUID().toString().substring(0, 8));
        account.put("login", login);
        account.put("password", password);
        accounts.add(account);
        return account;
    }

    Session openSession(ObjectNode account, long eventId) {
        return openSession(account, eventId, null);
    }

    /** A new access token; given a refresh token, it replaces the session that token belongs to. */
    Session openSession(ObjectNode account, long eventId, String refreshToken) {
        Session old = refreshToken == null ? null : refreshTokens.get(refreshToken);
        if (old != null) {
            accessTokens.remove(old.accessToken);
        }
        Session session = new Session(account, eventId, refreshToken);
        accessTokens.put(session.accessToken, session);
        refreshTokens.put(session.refreshToken, session);
        return session;
    }

    void closeSession(Session session) {
        accessTokens.remove(session.accessToken);
        refreshTokens.remove(session.refreshToken);
    }

    String newConfirmationCode(String login) {
        String code = String.format("%04d", random.nextInt(10000));
        confirmationCodes.put(login.toLowerCase(), code);
        return code;
    }

    /** Finds the LNS structure whose "_id" (or "id") is structureId in the event's data. */
    ObjectNode structure(long eventId, String structureId) {
        ObjectNode data = eventData.get(eventId);
        if (data == null || structureId == null) {
            return null;
        }
        for (JsonNode module : data.path("modules").path("lns")) {
            JsonNode structure = module.path("structure");
            String id = structure.hasNonNull("_id") ? structure.get("_id").asText() : structure.path("id").asText();
            if (structureId.equals(id)) {
                return (ObjectNode) structure;
            }
        }
        return null;
    }

    /** Finds a module of the event's data by its id, among every module type. */
    ObjectNode module(long eventId, String moduleId) {
        ObjectNode data = eventData.get(eventId);
        if (data == null) {
            return null;
        }
        Iterator<JsonNode> types = data.path("modules").elements();
        while (types.hasNext()) {
            JsonNode type = types.next();
            Iterable<JsonNode> modules = type.isArray() ? type : single(type);
            for (JsonNode module : modules) {
                String id = module.hasNonNull("id") ? module.get("id").asText() : module.path("_id").asText();
                if (moduleId.equals(id)) {
                    return (ObjectNode) module;
                }
            }
        }
        return null;
    }

    private static Iterable<JsonNode> single(JsonNode node) {
        ArrayNode array = Exchange.JSON.createArrayNode();
        array.add(node);
        return array;
    }

    /**
     * The indoor map's package of that name as the map vendor serves it, DeepMap.zip: the files of
     * the data folder's maps/{name} directory, zipped; null when there is no such map.
     */
    byte[] mapPackage(String name) throws IOException {
        File maps = new File(dataDir, "maps");
        File dir = new File(maps, name);
        File[] files = dir.listFiles();
        if (!inside(maps, dir) || files == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File file : files) {
                zip.putNextEntry(new ZipEntry(file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** A file of the data folder's "files" directory, else an uploaded one. */
    StoredFile file(String name) throws IOException {
        StoredFile upload = uploads.get(name);
        if (upload != null) {
            return upload;
        }
        File files = new File(dataDir, "files");
        File file = new File(files, name);
        if (!inside(files, file) || !file.isFile()) {
            return null;
        }
        String type = Files.probeContentType(file.toPath());
        return new StoredFile(type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
    }

    /** Whether the file lies under the directory, once "." and ".." in its name are resolved. */
    private static boolean inside(File dir, File file) throws IOException {
        return file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator);
    }
}
