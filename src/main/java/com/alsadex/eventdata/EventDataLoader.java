/*
 * Fills an event's local database at startup by trying, in turn, an embedded compressed database
 * file copied onto the database path, a compressed JSON raw resource parsed into the DAO session,
 * and a download from the event API. initDatabase follows this chain keyed on the stored v4
 * version and parses with the sync mapper. initAndLaunch keys on the stored version, saves
 * properties into preferences and parses through parseAndStore with the shared BitmapLoader.
 * Progress is reported by posting UpdateCounter events on the default EventBus. The reset methods
 * drop and recreate all tables and clear related caches so a later init starts again from a zero
 * version.
 */
package com.alsadex.eventdata;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.dto.update.UpdateCounter;
import com.alsadex.dao.DaoMaster;
import com.alsadex.dao.DaoSession;
import com.alsadex.modules2.NetworkingModule;
import com.alsadex.modules2.ProfileModule;
import com.alsadex.modules2.VisitProvider;
import com.alsadex.exceptions.DBInitException;
import com.alsadex.exceptions.GoomeoException;
import de.greenrobot.event.EventBus;
import com.alsadex.mappers.adverts.EventMapper;
import com.alsadex.mappers.adverts.MapperFactory;
import com.alsadex.mappers.exception.MapperException;
import com.alsadex.mappers.sync.InfoMapper;
import com.alsadex.models.AuthGeneral;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.requesters.ApiServiceFactory;
import com.alsadex.requesters.StreamHolder;
import com.alsadex.requesters.exceptions.NetworkException;
import com.alsadex.requesters.exceptions.RequesterException;
import com.alsadex.requesters.v3.adverts.EventInfoRequester;
import com.alsadex.requesters.v3.adverts.RequesterFactory;
import com.alsadex.requesters.v4.V4EventRequester;
import com.alsadex.utils.StreamUtils;
import logging.core.Logger;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Loads event data from raw resources or from network
 * Inits DB when needed
 */
public class EventDataLoader extends EventScopedSingleton {

    public static final String TAG = EventDataLoader.class.getName();

    /**
     * Shared instance built lazily by getInstance; clearInstance sets it back to null.
     */
    private static EventDataLoader instance = null;

    /**
     * Last mapper created by parseAndStore; each parse replaces it, so it refers only to the most
     * recent parse.
     */
    private EventMapper mapper;
    /**
     * Bitmap loader handed to the mapper; initAndLaunch creates a fresh one on each call, and
     * parseAndStore creates one only if none exists yet, then resets it before every parse.
     */
    private BitmapLoader loader;

    // Default filenames
    private static String propertiesFormat = "properties";
    /**
     * Raw resource name patterns; the event id fills %d, so event 42 looks up eventdb_42, event_42
     * and eventv4_42.
     */
    private static String eventDbFormat = "eventdb_%d";
    private static String eventFormat = "event_%d";
    private static String eventV4Format = "eventv4_%d";

    /**
     * @return unique instance of EventDataLoader
     */
    public static EventDataLoader getInstance() {
        // Checked once without and once with the class lock, so concurrent first callers build a
        // single instance, and later callers skip the lock while isStale reports the current one
        // usable.
        if (isStale(instance)) {
            synchronized (EventDataLoader.class) {
                if (isStale(instance)) {
                    instance = new EventDataLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Whether a version is stored for the given event
     * @return true if a version is stored
     */
    public boolean hasEventData(long eventId) {
        // A version of 0 or less counts as no data, the same value that makes initAndLaunch run
        // its full initialisation.
        return Application.getInstance().getVersionForEvent(eventId) > 0;
    }

    /**
     * Get the event resource id
     * @return int the resource id if it exists
     */
    public int getEventRawId(long eventId) {
        // getIdentifier returns 0 when no raw resource has that name, which is why callers test
        // the result with > 0.
        return Application.getInstance().getResources().getIdentifier(String.format(eventFormat, eventId), "raw", Application.getInstance().getAppPackage());
    }
    
    /**
     * Get the eventv4 resource id
     * @return int the resource id if it exists
     */
    public int getEventV4RawId(long eventId) {
        return Application.getInstance().getResources().getIdentifier(String.format(eventV4Format, eventId), "raw", Application.getInstance().getAppPackage());
    }
    
    /**
     * Get the eventdb resource id
     * @return int the resource id if it exists
     */
    public int getEventDbRawId(long eventId) {
        // Names the compressed database copy that both init methods try first, e.g. eventdb_7 for
        // event 7.
        return Application.getInstance().getResources().getIdentifier(String.format(eventDbFormat, eventId), "raw", Application.getInstance().getAppPackage());
    }

    //
    // Event database management
    //

    /* Retrieves Properties */
    public boolean loadPropertiesVersion(long eventId) {
        // Stays false unless the resource exists, loads and holds a numeric versionv4 that gets
        // stored; a missing key makes parseInt throw, and every exception is swallowed.
        boolean toRet = false;
        InputStream streamProperties;
        Resources resources = Application.getInstance().getResources();
        Properties properties;
        // The properties pattern has no %d, so String.format ignores eventId and every event
        // resolves the single raw resource named properties.
        int propertiesId = resources.getIdentifier(String.format(propertiesFormat, eventId), "raw", Application.getInstance().getAppPackage());

        if (propertiesId != 0) {
            try {
                streamProperties = resources.openRawResource(propertiesId);
                properties = new Properties();
                properties.load(streamProperties);

                /// Get infos
                Application.getInstance().setVersionV4(eventId, Integer.parseInt(properties.getProperty("versionv4")));

                toRet = true;
            } catch (Exception e1) {
            }
        }
        return toRet;
    }

    /* Retrieves Properties */
    public int loadPropertiesSettings(long eventId) throws DBInitException {
        // Stays 0 when there is no properties resource, which initAndLaunch then carries as
        // version 0.
        int toRet = 0;
        InputStream streamProperties;
        Resources resources = Application.getInstance().getResources();
        Properties properties;
        int propertiesId = resources.getIdentifier(String.format(propertiesFormat, eventId), "raw", Application.getInstance().getAppPackage());

        if (propertiesId != 0) {
            try {
                streamProperties = resources.openRawResource(propertiesId);
                properties = new Properties();
                properties.load(streamProperties);

                // Edits are batched and applied only at the end, so an exception partway through
                // writes none of the preference values.
                SharedPreferences.Editor editor = Application.getInstance().getPrefs().edit();

                /// Get infos
                toRet = Integer.parseInt(properties.getProperty("version"));

                String weblink = properties.getProperty("weblink");

                if (weblink != null){
                    editor.putString("weblink_" + eventId, weblink);
                }

                String wwwlink = properties.getProperty("wwwlink");

                if (wwwlink != null){
                    editor.putString("wwwlink_" + eventId, wwwlink);
                }

                /// Save colors of map
                String mapColors = properties.getProperty("mapcolors");
                if (mapColors != null) {
                    // Key is key_map_colors_<id>, e.g. key_map_colors_42; the other keys put the
                    // id as prefix or suffix, so readers must use these exact forms.
                    editor.putString(String.format("key_map_colors_%d", eventId), mapColors);
                }

                // Les noms du menu
                String twitterName = properties.getProperty("twittername");
                if (twitterName != null) {
                    editor.putString(eventId + "_twitter_name", twitterName);
                }
                String twitterOrder = properties.getProperty("twitterorder");
                if (twitterOrder != null) {
                    // Unlike menuLines below, a non-numeric order here aborts the whole method
                    // with DBInitException.
                    int order = Integer.parseInt(twitterOrder);
                    editor.putInt(eventId + "_twitter_order", order);
                }

                String newsName = properties.getProperty("newsname");
                if (newsName != null) {
                    editor.putString(eventId + "_news_name", newsName);
                }
                String newsOrder = properties.getProperty("newsorder");
                if (newsOrder != null) {
                    int order = Integer.parseInt(newsOrder);
                    editor.putInt(eventId + "_news_order", order);
                }

                String menuLines = properties.getProperty("menuLines");
                if (menuLines != null) {
                    // Parse errors for menuLines are swallowed, so a bad value only drops that one
                    // setting.
                    try {
                        int lines = Integer.parseInt(menuLines);
                        editor.putInt("evt_" + eventId + "_menu_lines", lines);
                    } catch (Exception e) {}
                }

                editor.apply();

            } catch (Exception e1) {
                // Any failure, including NumberFormatException from the version parse, becomes a
                // DBInitException, which initAndLaunch catches to fall back to the JSON resource.
                throw new DBInitException("Error while retrieving version number in properties file while initDB: " + e1.toString(), e1);
            }
        }
        return toRet;
    }

    /**
     * Call route Prelaunch
     * Do nothing if no data
     *
     * @return boolean true if the event is activated and connected
     */
    public boolean fetchPrelaunch(long eventId) {
        // This local mapper shadows the field of the same name, so the prelaunch parse leaves the
        // EventMapper field untouched.
        InfoMapper mapper;
        try {

            // Call route
            V4EventRequester requester = ApiServiceFactory.createV4Service(eventId);
            // A null response means no prelaunch data; the method then returns false without
            // touching the database.
            Response resp = requester.fetchPrelaunchEvent(eventId);

            // Read response if possible
            if (resp == null) return false;

            try {
                // Create mapper
                mapper = new InfoMapper(resp.getBody().length(), Application.getInstance().getSession(eventId), eventId, false);
                mapper.parseStream(resp.getBody().in());

                // unique() reads the single AuthGeneral row; with no row the result is null and
                // the method falls through to false, and an exception from parsing or the query is
                // logged and also yields false.
                AuthGeneral authGeneral = Application.getInstance().getSession(eventId).getAuthGeneralDao().queryBuilder().unique();
                if (authGeneral != null) {
                    return authGeneral.getActivated() && authGeneral.getConnected();
                }

            } catch (Exception e) {
                Logger.e("Error while parsing", e);
            }
        } catch (RetrofitError e) {
            // Only RetrofitError is caught here; other runtime exceptions from creating the
            // service propagate to the caller.
            Logger.e("RequesterFactoryException while parsing Prelaunch route");
        } 
            // Reached on every path that did not return from the AuthGeneral check.
            return false;
    }

    /**
     * Init database
     *
     * @throws GoomeoException
     */
    public boolean initDatabase(long eventId) throws GoomeoException {
        // A non-zero v4 version means data is already present, so the whole init is skipped and
        // false is returned.
        final int startVersion = Application.getInstance().getVersionV4ForEvent(eventId);
        boolean success = false;
        boolean throwException = false;
        StreamHolder holder;

        // Init event data and version only if it's not set
        if (startVersion == 0) {
            // Init event data from properties
            // And init event database
            EventBus.getDefault().post(new UpdateCounter(eventId, false , 0));
            // Resource id 0 means no embedded database, so the JSON or network fallback is used.
            int resource = getEventDbRawId(eventId);

            // BZIP format
            if (resource > 0) {
                try {
                    success = copyEmbeddedDb(resource, eventId);
                    if (success) {
                        // Load properties
                        EventBus.getDefault().post(new UpdateCounter(eventId, false , 0));
                        // Return value is ignored; the validity check on the copied file decides
                        // success.
                        loadPropertiesVersion(eventId) ;
                        // An invalid copy leaves success false, so the eventv4 JSON is tried next.
                        success = Application.getInstance().isDatabaseValid(eventId);
                    }
                } catch (DBInitException e) {
                    Logger.d(e, "Error while init Database embed!");
                    success = false;
                }
            }

            // Se branche sur l'eventv4
            if (!success) {
                holder = new StreamHolder();
                int eventRawId = getEventV4RawId(eventId);
                if (eventRawId > 0) {
                    Logger.info("Le fichier JSON existe, on le parse");
                    // The descriptor length is the compressed size of the resource and seeds the
                    // size estimate below.
                    holder.setLength(Application.getInstance().getResources().openRawResourceFd(eventRawId).getLength());
                    holder.setStream(Application.getInstance().getResources().openRawResource(eventRawId));
                    try {
                        // compressed data
                        holder.setStream(StreamUtils.wrapDecompressing(holder.getStream()));
                        // Decompressed size is estimated as four times the compressed size; a
                        // 250,000-byte resource gives 1,000,000.
                        holder.setLength(holder.getLength() * 4);

                        // cleanFiles is false, so existing files are kept while the embedded JSON
                        // is parsed.
                        parseStream(holder.getStream(), holder.getLength(), eventId, false);
                        success = true;
                    } catch (MapperException e) {
                        Logger.d(e, e.getMessage());
                        // A parse failure on the embedded JSON falls through to the network fetch
                        // below rather than aborting.
                        throwException = true;
                    } catch (IOException e) {
                        Logger.d(e, e.getMessage());
                        throwException = true;
                    }
                } else {
                    // Request the whole event
                    Logger.info("Le fichier JSON n'existe pas, on le récupère");
                    throwException = true;
                }
            }

            // No usable local data: fetch the event from the network
            if (throwException) {
                try {
                    // Prelaunch is queried first and may open the profile screen; its result does
                    // not stop the fetch.
                    startMainActivity(eventId);
                    // Downloads the full event, since versionOnly is false, and parses it into the
                    // session; its return value is always 0, so it is not used.
                    fetchEventData(eventId, false);
                    // Mapper and IO failures are reported below as GoomeoException; a RetrofitError
                    // escapes, and it is not caught here.
                    success = true;

                } catch (MapperException | IOException e) {
                    Logger.d(e, "Exception lors du request ou parse à l'init");
                    // Wraps the failure with the localized init error message so callers can show
                    // it.
                    throw new GoomeoException(Application.getInstance().getString(R.string.error_init_data), e);
                }

            }
        }

        // True after a valid embedded copy, a parsed JSON resource or a completed fetch; false
        // when the v4 version was already set.
        return success;
    }

    /**
     * Init database data
     *
     * @throws GoomeoException
     * @throws NetworkException passed on from the event requester when no connection is available
     */
    public boolean initAndLaunch(long eventId) throws GoomeoException, NetworkException {
        // Unlike initDatabase, this path keys on the stored event version rather than the v4 one.
        final int startVersion = Application.getInstance().getVersionForEvent(eventId);
        int newVersion = startVersion;
        boolean success = false;
        boolean throwException = false;
        StreamHolder holder;

        Logger.info("Lancement de l'application avec version de départ : " + startVersion);

        // A new loader each launch, so parseAndStore below resets and uses this one instead of
        // creating its own.
        loader = new BitmapLoader(Application.getInstance(), eventId);

        // Init event data and version only if it's not set
        if (startVersion == 0) {
            // Init event data from properties
            // And init event database
            EventBus.getDefault().post(new UpdateCounter(eventId, false , 0));
            int resource = getEventDbRawId(eventId);

            // BZIP format
            if (resource > 0) {
                try {
                    success = copyEmbeddedDb(resource, eventId);
                    if (success) {
                        // Load properties
                        EventBus.getDefault().post(new UpdateCounter(eventId, false , 0));
                        // The version from the properties file becomes newVersion, and the
                        // properties settings are saved to preferences along the way.
                        newVersion = loadPropertiesSettings(eventId);
                        // If the copied database is invalid, success is reset and the JSON path
                        // runs, which may overwrite newVersion.
                        success = Application.getInstance().isDatabaseValid(eventId);
                    }
                } catch (DBInitException e) {
                    Logger.d(e, "Error while init Database embed!");
                    success = false;
                }
            }

            if (!success) {
                // Si aucune version de la db, alors on parse le JSON si possible,
                // ou on appel le requester
                holder = new StreamHolder();

                // Looks up event_<id>, not eventv4_<id> as initDatabase does.
                int eventRawId = getEventRawId(eventId);

                if (eventRawId > 0) {
                    // JSON
                    Logger.info("Le fichier JSON existe, on le parse");

                    holder.setLength(Application.getInstance().getResources().openRawResourceFd(eventRawId).getLength());
                    holder.setStream(Application.getInstance().getResources().openRawResource(eventRawId));
                    try {
                        // compressed data
                        holder.setStream(StreamUtils.wrapDecompressing(holder.getStream()));
                        // Same fourfold size estimate as in initDatabase.
                        holder.setLength(holder.getLength() * 4);
                        // parseAndStore returns the version read from the JSON, which replaces any
                        // version taken from properties.
                        newVersion = parseAndStore(holder, eventId);
                    } catch (MapperException e) {
                        Logger.d(e, e.getMessage());
                        throwException = true;
                    } catch (IOException e) {
                        Logger.d(e, e.getMessage());
                        throwException = true;
                    }

                } else {
                    // Should init with an empty stream
                    Logger.info("Le fichier JSON n'existe pas, on le récupère");
                    // Inline JSON carrying version 1; it passes through the same decompress and
                    // parse steps as a raw resource, and any failure there sets throwException so
                    // the network fetch runs.
                    String zeroStream = "{\"event\":{\"version\":1}}\"";
                    holder.setStream(new ByteArrayInputStream(zeroStream.getBytes())); // Unzipped inputstream
                    holder.setLength(zeroStream.length());
                    try {
                        // compressed data
                        holder.setStream(StreamUtils.wrapDecompressing(holder.getStream()));
                        holder.setLength(holder.getLength() * 4);
                        newVersion = parseAndStore(holder, eventId);
                    } catch (MapperException e) {
                        Logger.d(e, e.getMessage());
                        throwException = true;
                    } catch (IOException e) {
                        Logger.d(e, e.getMessage());
                        throwException = true;
                    }
                }
            }

        }

        // Set only when parsing failed in the zero-version branch; fetchAndParseEvent returns 0
        // when the response is empty or the thread was interrupted.
        if (throwException){
            try {
                // Request the whole event
                newVersion = fetchAndParseEvent(eventId);
            } catch (MapperException e) {
                Logger.d(e, "MapperException lors du parsage à l'init");
                throw new GoomeoException(Application.getInstance().getString(R.string.error_init_data), e);
            }
        }

        // Check if we need to update the db
        if (newVersion > startVersion && !Thread.currentThread().isInterrupted()) {
            // Save eventv3 version for update check
            Application.getInstance().setVersion(eventId, newVersion);
        }

        // Success needs a positive version no older than the start: start 0 and new 0 gives false,
        // start 0 and new 3 gives true, and start 5 skips the init block, keeps new at 5 and gives
        // true.
        success = !(newVersion < startVersion || newVersion <= 0);

        return success;
    }

    //
    // Utils to parse and store data
    //

    private boolean copyEmbeddedDb(int resource, long eventId) throws DBInitException {
        // Destination is the event's database path; append is false, so any existing file there is
        // overwritten.
        String dbName = Application.getInstance().getDatabasePath(eventId);
        InputStream in = null;
        InputStream zin = null;
        FileOutputStream out = null;
        // Open input stream for the given event
        try {
            in = Application.getInstance().getResources().openRawResource(resource);
            // The raw resource is decompressed on the fly; a failure opening or wrapping it
            // becomes DBInitException.
            zin = StreamUtils.wrapDecompressing(in);
        } catch (Exception e1) {
            throw new DBInitException("Error while initializing inputStream into bzipStream: " + e1.toString(), e1);
        }

        // Create file
        try {
            out = new FileOutputStream(dbName, false);
        } catch (Exception e2) {
            throw new DBInitException("Error while creating FileOutputStream: " + e2.toString(), e2);
        }

        // out is always set once construction succeeded, so this test does not skip the copy.
        if (out != null) {
            byte[] buffer = new byte[1024];
            int length = 0;
            try {
                // Estimated size of the decompressed data
                int estimate = (int) ((float) in.available() * 3.3);
                long count = 0;
                // One counter object is posted at 0 and then reposted after each chunk with its
                // count updated, so subscribers receive the same instance each time.
                UpdateCounter counter = new UpdateCounter(eventId, true, 0);
                EventBus.getDefault().post(counter);

                // Stops when read returns 0 or -1, the latter marking end of stream.
                while ((length = zin.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                    count += length;
                    counter.setCount((int) ((float) count / estimate * 100));
                    EventBus.getDefault().post(counter);
                }
            } catch (Exception e) {
                throw new DBInitException("Error while copying DB File: " + e.toString(), e);
            } finally{
                // Each step is attempted separately with errors ignored, so one failing close does
                // not skip the others or replace an exception thrown above.
                try {
                    out.flush();
                } catch (Exception e2) {
                }
                try {
                    out.close();
                } catch (Exception e2) {
                }
                try {
                    zin.close();
                } catch (Exception e2) {
                }
                try {
                    in.close();
                } catch (Exception e2) {
                }
            }
        }
        // Returns true whenever no exception was thrown; failures are reported only through
        // DBInitException.
        return true;
    }

    /**
     * Parse v4 data stream and store it in database
     *
     * @param stream     json stream
     * @param eventId    long the event id
     * @param cleanFiles clean files at the end
     */
    private void parseStream(final InputStream stream, long length, long eventId, boolean cleanFiles) throws MapperException {

        // Parse data and save it
        com.alsadex.mappers.sync.EventMapper mapper;

        // Uses the sync EventMapper, a different class from the adverts EventMapper held in the
        // mapper field; length sizes its parsing and cleanFiles is passed through.
        mapper = new com.alsadex.mappers.sync.EventMapper(length, Application.getInstance().getSession(eventId), eventId, cleanFiles);
        mapper.parseStream(stream);
    }

    /**
     * Parses the holder's stream with the event mapper and stores it
     * @return int the event version number
     */
    private int parseAndStore(StreamHolder holder, long eventId) throws MapperException, GoomeoException {
        // Replaces the mapper field with a JSON event mapper sized by the holder's length
        // estimate.
        mapper = new MapperFactory().createMapper("json", MapperFactory.RequestType.EVENT, holder.getLength());

        // Set bitmaps loader in mapper
        if (loader == null) loader = new BitmapLoader(Application.getInstance(), eventId);
        // Reset before each parse so state from an earlier parse does not carry over.
        loader.reset();
        mapper.setBitmapLoader(loader);

        // The mapper's return value is the event version that both callers use.
        return mapper.parse(holder.getStream(), eventId, false, holder != null ? holder.getLength() : -1);
    }

    /**
     * Request for global data requester and starts parsing it.
     *
     * @param eventId the event id
     * @return int the event version number
     * @throws GoomeoException
     * @throws MapperException
     */
    public int fetchAndParseEvent(long eventId) throws GoomeoException, MapperException {
        RequesterFactory factory;
        factory = new RequesterFactory();
        EventInfoRequester requester = null;

        try {
            // The factory returns a general requester that is cast to EventInfoRequester;
            // fetchEvent returns the stream and its length in a StreamHolder.
            requester = (EventInfoRequester) factory.create(RequesterFactory.RequesterType.Event);
            StreamHolder holder = requester.fetchEvent(eventId);

            // An empty response or an interrupted thread yields version 0, which initAndLaunch
            // then reports as failure.
            if (holder == null || holder.getStream() == null || Thread.currentThread().isInterrupted()) {
                return 0;
            } else {
                return parseAndStore(holder, eventId);
            }
        } catch (RequesterException e) {
            Logger.d(e, "RequesterFactoryException lors du parsage à l'init");
            // RequesterException is wrapped with the localized init error; MapperException from
            // parsing passes through unchanged.
            throw new GoomeoException(Application.getInstance().getString(R.string.error_init_data), e);
        }
    }

    /**
     * Test trigger Prelaunch and start profile
     */
    private boolean startMainActivity(long eventId) throws IOException, MapperException {
        boolean started = false;

        // Requete le Prelaunch
        boolean isPrelaunched = EventDataLoader.getInstance().fetchPrelaunch(eventId);
        // The profile screen opens only when prelaunch reports the event activated and connected
        // and no profile exists yet.
        if (isPrelaunched && !ProfileModule.getInstance(eventId).hasProfile()){
            Intent intent = new Intent(Application.getInstance()
                    .getApplicationContext(), GEMainActivity.class);
            intent.putExtra("isPrelaunch", true);

            intent.putExtra("key_dispatch_and_replace", true);
            // NEW_TASK is needed because the activity is started from the application context, not
            // from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("key_dispatch_profile_connection");
            intent.putExtra("key_event_id", eventId);
            Application.getInstance().startActivity(intent);

            started = true;
        }
        return started;
    }

    /**
     * Force to fetch all data
     *
     * @return the result of fetchEventData, 0 on error
     */
    public int downloadEvent(long eventId) {
        int newVersion = 0;
        try {
            // fetchEventData returns 0 in every case, so this method returns 0 whether or not the
            // download succeeds.
            newVersion = fetchEventData(eventId, false);
        } catch (RetrofitError e) {
            // Network errors are passed on to the caller; IO, mapper and init errors are
            // swallowed.
            throw e;
        } catch (IOException | MapperException | GoomeoException e) {
        }
        return newVersion;
    }

    /**
     * Fetch event data, from the stored v4 version if asked
     * @param versionOnly request from the stored v4 version; also passed to the mapper as cleanFiles
     * @return always 0
     */
    public int fetchEventData(long eventId, boolean versionOnly) throws RetrofitError, IOException, MapperException, GoomeoException {
        int newVersion = 0;
        V4EventRequester requester;

        // Call api
        try {
            // The service is created for the event id on each call.
            requester = ApiServiceFactory.createV4Service(eventId);
            Response resp;
            if (versionOnly) {
                // Asks for changes relative to the stored v4 version; with versionOnly true the
                // mapper is also told to clean files.
                resp = requester.fetchEventVersion(Application.getInstance().getVersionV4ForEvent(eventId));
            } else {
                resp = requester.fetchEvent();
            }

            // Parse server response and store
            if (resp != null && resp.getBody() != null) {
                // A null response or body is skipped silently, so the caller cannot tell an empty
                // reply from a parsed one.
                parseStream(resp.getBody().in(), resp.getBody().length(), eventId, versionOnly);
            }
        } catch (RetrofitError e) {
            Logger.d(e, "RequesterFactoryException lors du parsage à l'init");
            // Logged and rethrown unchanged so callers such as downloadEvent can react to network
            // errors.
            throw e;
        } catch (IOException e) {
            throw e;
        }

        // Never changed from 0 above.
        return newVersion;
    }

    public void refreshData(long eventId) {
        DaoSession session = Application.getInstance().getSession(eventId);
        // Uses the event's current session, so this clears the same database that the init methods
        // fill.
        this.resetEvent(eventId, session);
    }

    // Clear database and material
    public void resetEvent(long eventId, DaoSession daoSession) {
        // Tables and stored versions are cleared first, then network state, caches and the menu
        // store, and finally the visit provider is told to ask for a download again.
        dropAndRecreateTables(eventId, daoSession);
        NetworkingModule.getInstance().clearNetworkState();
        SplashManager.clearCache();
        Application.resetCaches();
        MenuStore.clearInstance();
        VisitProvider.getInstance().setShouldAskDownload(true);
    }

    public void resetEventDatabase(long eventId) {
        DaoSession daoSession = Application.getInstance().getSession(eventId);
        // Clears only tables, versions and the language map, leaving network state and caches
        // untouched.
        this.dropAndRecreateTables(eventId, daoSession);
    }

    /**
     * Clears singleton
     */
    public static void clearInstance() {
        // Drops the shared reference; the next getInstance call decides through isStale whether to
        // build a new one.
        instance = null;
    }

    public void dropAndRecreateTables(long eventId, DaoSession daoSession) {
        try {
            // Versions are cleared first, so if dropping or recreating later fails, the stored
            // versions are already gone while some tables may remain.
            Application.getInstance().clearVersions(eventId);
            // With true, greenDAO drops with IF EXISTS and then creates with IF NOT EXISTS on the
            // session's database.
            DaoMaster.dropAllTables(daoSession.getDatabase(), true);
            DaoMaster.createAllTables(daoSession.getDatabase(), true);
            Application.getInstance().resetLangsMap(eventId);
        } catch (Exception e) {
            // Failures are only logged, so callers are not told whether the reset completed.
            Logger.e("Couldn't remove database", e);
        }
    }
}
