/*
 * Turns JSON responses into database records and model objects for an event, streaming through a
 * Jackson parser. parse picks a branch from the request type given at construction: a full event
 * payload is walked section by section inside one database transaction and each section is handed
 * to its own mapper, while adverts, agenda and networking-count responses each go straight to one
 * mapper. parse, parseEventList, parseUpdate and parseResult each rebuild the factory and object
 * mapper before reading. The helpers share the parser, session, sync time and data version kept in
 * fields, and a data version of zero after full event parsing triggers a database reset.
 */
package com.alsadex.mappers.adverts;

import android.database.sqlite.SQLiteConstraintException;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.alsadex.Application;
import com.alsadex.dao.DaoSession;
import com.alsadex.entities.ResultMessage;
import com.alsadex.entities.UpdateMessage;
import com.alsadex.eventdata.EventDataLoader;
import com.alsadex.exceptions.GoomeoException;
import com.alsadex.mappers.json.sections.AdvertJsonMapper;
import com.alsadex.mappers.json.sections.AgendaMapper;
import com.alsadex.mappers.json.sections.BadgeJsonMapper;
import com.alsadex.mappers.json.sections.DownloadMapper;
import com.alsadex.mappers.json.sections.HomeMenuJsonMapper;
import com.alsadex.mappers.json.sections.InfoEventJsonMapper;
import com.alsadex.mappers.json.sections.InfoJsonMapper;
import com.alsadex.mappers.json.sections.MediaJsonMapper;
import com.alsadex.mappers.json.sections.NetworkMapper;
import com.alsadex.mappers.json.sections.SocialSettingsJsonMapper;
import com.alsadex.mappers.leads.BeaconMapper;
import com.alsadex.mappers.exception.JsonMapperException;
import com.alsadex.mappers.exception.MapperException;
import com.alsadex.models.InfoEvent;
import com.alsadex.utils.JsonUtils;
import com.alsadex.utils.StreamUtils;
import timber.log.Timber;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

public class JsonEventMapper extends EventMapper {
	/**
	 * Built by initMappers; the parser it creates is stored in the field below and read by every
	 * private parsing helper.
	 */
	private JsonFactory jsonFactory = null;
	private JsonParser parser = null;
	private ObjectMapper objectMapper = null;
	/**
	 * When true, parseEventList marks each parsed event as a demo event.
	 */
	private boolean demo = false;
	/**
	 * Session the section mappers write through; for a purged EVENT request it is replaced by an
	 * update session.
	 */
	private DaoSession daoSession = null;
	/**
	 * Version reported by the payload and returned by parse; zero means none was found or parsing
	 * failed.
	 */
	private int dataVersion = 0;
	/**
	 * Holds the dataVersion argument of parse and is passed to every mapper built during that
	 * call.
	 */
	private long syncTime;

	/**
	 * The request type passed here is what parse later branches on.
	 */
	public JsonEventMapper(MapperFactory.RequestType requestType, long id) {
        super(requestType, id);
    }

    /**
     * Unknown JSON properties are ignored rather than failing, so extra fields in a response do
     * not break mapping.
     */
    private void initMappers() {
		this.objectMapper = new ObjectMapper();
		this.jsonFactory = new JsonFactory();
		this.objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}

	/**
	 * Order matters: the session and superclass state are set up, mappers are rebuilt, and the
	 * version field is zeroed before any reading. Returns the version found in an EVENT payload,
	 * else zero; request types with no branch below read nothing and also return zero. Every
	 * failure except GoomeoException is wrapped in MapperException after zeroing the version.
	 */
	@Override
	public int parse(InputStream input, final long eventId, final boolean purge, final long dataVersion)
			throws GoomeoException, MapperException {
		this.daoSession = Application.getInstance().getSession(eventId);
		init(eventId, dataVersion);
		initMappers();
		this.dataVersion = 0;
		try {
			// The dataVersion parameter shadows the field: the argument becomes the sync time,
			// while the field keeps what the payload reports.
			this.syncTime = dataVersion;
			this.parser = this.jsonFactory.createJsonParser(input);
			// The codec lets section mappers read trees or bound objects straight from this
			// parser.
			this.parser.setCodec(JsonUtils.getCodec());
			// Both features make the parser accept raw control characters and backslash escapes
			// that strict JSON rejects.
			this.parser.enable(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS);
			this.parser.enable(JsonParser.Feature.ALLOW_BACKSLASH_ESCAPING_ANY_CHARACTER);
			if (requestType == MapperFactory.RequestType.EVENT) {
				// With purge the session fetched above is swapped for an update session, so the
				// event sections are written through it.
				if(purge) {
					this.daoSession = Application.getInstance().createUpdateSession(eventId);
				}else{
					this.daoSession = Application.getInstance().getSession(eventId);
				}
				parseV3Event(eventId, purge);
			} else if (requestType == MapperFactory.RequestType.ADVERTS) {
				parseAdverts(eventId, purge);
			}else if(requestType == MapperFactory.RequestType.MYAGENDA_EVENTS){
				parseMyAgendaEvents(eventId, purge);
			}else if(requestType == MapperFactory.RequestType.NETWORKING_ITEMSCOUNT){
				parseNetworkingCount(eventId, purge);
			}

		} catch (JsonMapperException e) {
			this.dataVersion = 0;
			throw new MapperException(e.getMessage(), e);
		} catch (JsonProcessingException e) {
			this.dataVersion = 0;
			throw new MapperException(e.getMessage(), e);
		} catch (IOException e) {
			this.dataVersion = 0;
			throw new MapperException(e.getMessage(), e);
		}catch (SQLiteConstraintException e) {
			this.dataVersion = 0;
			throw new MapperException(e.getMessage(), e);
		} catch (GoomeoException e) {
			throw e;
		} catch(Exception e) {
			this.dataVersion = 0;
			throw new MapperException(e.getMessage(), e);
		}
		return this.dataVersion;
	}

	/**
	 * Runs the whole walk in one transaction via runInTx. Any exception inside is logged and
	 * zeroes the version instead of propagating, and an interrupted thread stops both loops early.
	 */
	private void parseV3Event(final long eventId, final boolean purge) {
		daoSession.runInTx(new Runnable() {
			@Override
			public void run() {
				try {
					dataVersion = 0;
					// Two tokens are consumed up front, the root start and the first field name,
					// so the loop begins on that field's value; names are matched with
					// getCurrentName, which reports the field name on both the name token and its
					// value.
					parser.nextToken();
					parser.nextToken();
					TimeZone tz = null;
					JsonToken token;
					while ((token = parser.nextToken()) != JsonToken.END_OBJECT && token != null && !Thread.currentThread().isInterrupted()) {
						if ("event".equals(parser.getCurrentName())) {
							while ((token = parser.nextToken()) != JsonToken.END_OBJECT && token != null && !Thread.currentThread().isInterrupted()) {
								String name = parser.getCurrentName();
								// Tokens that carry no field name are passed over.
								if (name == null) {
									continue;
								}
								if ("ressources".equals(name)) {
									parser.nextToken();
									DownloadMapper mapper = new DownloadMapper(objectMapper, eventId, daoSession, purge, syncTime);
									mapper.setListener(listener);
									mapper.parseDownloads(parser);
								} else if ("version".equals(name)) {
									parser.nextToken();
									dataVersion = parser.getIntValue();
                                    Timber.d("Parsing versionv3=%d", dataVersion);
								} else if ("data".equals(name)) {
									parser.nextToken();
                                    Timber.d("Parsing v3 Data");
									InfoEvent infoEvent = new InfoEventJsonMapper(objectMapper, eventId, daoSession, purge, syncTime).parse(parser);
									// The time zone from the data section is what AgendaMapper
									// receives below; if myagenda comes before data in the
									// payload, it gets null.
									tz = TimeZone.getTimeZone(infoEvent.getTimezone());
									skipSection(parser);
                                    Timber.d("Data V3 parsing finished");
								} else if ("menu".equals(name)) {
									parser.nextToken();
                                    Timber.d("menu v3 parsing began");
                                    new HomeMenuJsonMapper(objectMapper, eventId, daoSession, purge, syncTime).parse(parser);
									skipSection(parser);
                                    Timber.d("menu v3 parsing finished");
								} else if ("badge".equals(name)) {
									parser.nextToken();
                                    Timber.d("badge v3 parsing began");
                                    new BadgeJsonMapper(objectMapper, eventId, daoSession, purge, syncTime).parse(parser);
									skipSection(parser);
                                    Timber.d("badge v3 parsing finished");
								} else if ("info".equals(name)) {
									parser.nextToken();
                                    Timber.d("info v3 parsing began");
									new InfoJsonMapper(objectMapper, eventId, daoSession, purge, syncTime).parse(parser);
									skipSection(parser);
                                    Timber.d("info v3 parsing finished");
								} else if ("media".equals(name)) {
									parser.nextToken();
                                    Timber.d("media v3 parsing beginning");
									new MediaJsonMapper(objectMapper, eventId, daoSession, purge, syncTime).parse(parser);
									skipSection(parser);
                                    Timber.d("media v3 parsing finished");
								} else if ("live".equals(name)) {
									parser.nextToken();
                                    Timber.d("live v3 parsing beginning");
									new SocialSettingsJsonMapper(objectMapper, eventId, daoSession, purge, syncTime).parse(parser);
									skipSection(parser);
                                    Timber.d("live v3 parsing finished");
								} else if ("networking".equals(name)) {
									parser.nextToken();
                                    Timber.d("networking v3 parsing beginning");
									new NetworkMapper(objectMapper, eventId, daoSession,
											purge, syncTime).parseSettings(parser);
									skipSection(parser);
                                    Timber.d("networking v3 parsing finished");
								} else if ("myagenda".equals(name)) {
									parser.nextToken();
                                    Timber.d("myagenda v3 parsing beginning");
									new AgendaMapper(objectMapper, eventId, daoSession,
											purge, syncTime, tz).parseRoot(parser);
									skipSection(parser);
                                    Timber.d("myagenda v3 parsing finished");
								} else if ("beacon".equals(name)) {
									parser.nextToken();
									new BeaconMapper(syncTime, daoSession, eventId, purge).parseModule(parser);
								} else {
									parser.skipChildren();
								}
							}
						} else if ("version".equals(parser.getCurrentName())) {
							parser.nextToken();
							dataVersion = parser.getIntValue();
						}
					}
				} catch (Exception e) {
					Timber.w(e, "Error while parsing v3 JSON");
					dataVersion = 0;
				}
			}
		});

		// Zero here means either a failure inside the transaction or a payload with no version,
		// and both cause the event's database to be reset.
		if (dataVersion == 0) {
			EventDataLoader.getInstance().resetEventDatabase(eventId);
		}
	}

	/**
	 * Hands the whole stream to one mapper; its IOException reaches the catch blocks in parse.
	 */
	private void parseAdverts(final long eventId, final boolean purge) throws IOException {
        Timber.d("adverts v3 parsing beginning");
		AdvertJsonMapper mapper = new AdvertJsonMapper(objectMapper, eventId, daoSession, purge, syncTime);
		mapper.parse(parser);
        Timber.d("adverts v3 parsing finished");
	}

	/**
	 * IOException from flag parsing is wrapped as MapperException.
	 */
	private void parseNetworkingCount(final long eventId, final boolean purge) throws MapperException {
		NetworkMapper mapper = new NetworkMapper(objectMapper, eventId, daoSession, purge, syncTime);
		try {
			mapper.parseFlags(parser);
		} catch (IOException e) {
			throw new MapperException(e.getMessage(), e);
		}
	}

	/**
	 * No time zone is available here, so the agenda mapper gets null. Garbage collection is
	 * requested in finally, whether parsing succeeded or not.
	 */
	private void parseMyAgendaEvents(final long eventId, final boolean purge) throws GoomeoException,
			MapperException {
        Timber.d("myAgendaEvents v3 parsing beginning");
		try {
			AgendaMapper mapper = new AgendaMapper(objectMapper, eventId, daoSession, purge, syncTime, null);
			mapper.parseResponse(parser);
		} catch (IOException e) {
			throw new MapperException(e.getMessage(), e);
		} catch (ParseException e) {
			throw new MapperException(e.getMessage(), e);
		}finally{
			System.gc();
		}
	}

	/**
	 * Reads the whole stream into a tree rather than streaming it. Entries are produced only for a
	 * LIST_EVENTS request whose root has an events key; otherwise an empty list is returned.
	 */
	public List<InfoEvent> parseEventList(InputStream jsonStream) throws MapperException {
		List<InfoEvent> listEvent = new ArrayList<InfoEvent>();
		initMappers();

		try {
			parser = this.jsonFactory.createJsonParser(jsonStream);
			JsonNode jsonNode = objectMapper.readTree(parser);

			Iterator<JsonNode> ite = null;
			if ((requestType == MapperFactory.RequestType.LIST_EVENTS) && (jsonNode.has("events"))) {
				ite = jsonNode.get("events").elements();
				// One mapper serves all entries, with event id 0, no purge and sync time 0.
				InfoEventJsonMapper infoEventJsonAdapter = new InfoEventJsonMapper(objectMapper, 0l, daoSession, false, 0);
				while (ite.hasNext()) {
					InfoEvent infos = (InfoEvent) infoEventJsonAdapter.parseNode(ite.next());
					if (demo) {
						infos.setDemo(demo);
					}
					listEvent.add(infos);
				}
			}
		} catch (JsonMapperException e) {
			throw new MapperException("JsonMapperException", e);
		} catch (JsonProcessingException e) {
			throw new MapperException("JsonMapperException", e);
		} catch (IOException e) {
			throw new MapperException("JsonMapperException", e);
		}

		return listEvent;
	}

	/**
	 * Binds the whole stream to UpdateMessage. Malformed JSON yields null instead of an exception,
	 * because JsonParseException is caught before the wider IOException; mapping and other IO
	 * errors are wrapped.
	 */
	public UpdateMessage parseUpdate(InputStream jsonStream, long eventId) throws JsonMapperException {
		initMappers();
		UpdateMessage section = null;
		try {
			section = objectMapper.readValue(jsonStream, UpdateMessage.class);
		} catch (JsonParseException e) {
		} catch (JsonMappingException e) {
			throw new JsonMapperException("JsonMappingException", e);
		} catch (IOException e) {
			throw new JsonMapperException("IOException", e);
		}

		return section;
	}

	/**
	 * Scans root-level fields until the first END_OBJECT. An error field wins and stops the scan,
	 * while a success field keeps scanning, so for {"success":"ok","error":"bad"} the result is
	 * TYPE_ERROR with "bad". With neither field the message has no type; on IOException the stream
	 * is closed and null is returned.
	 */
	public ResultMessage parseResult(InputStream jsonStream) {
		initMappers();
		try {
			this.parser = this.jsonFactory.createJsonParser(jsonStream);
			ResultMessage msg = new ResultMessage();
			JsonToken token;
			while ((token = parser.nextToken()) != JsonToken.END_OBJECT && token != null) {
				String name = parser.getCurrentName();
				if ("error".equals(name)) {
					parser.nextToken();
					msg.setType(ResultMessage.MessageType.TYPE_ERROR);
					msg.setMessage(parser.getText());
					break;
				}
				if ("success".equals(name)) {
					parser.nextToken();
					msg.setType(ResultMessage.MessageType.TYPE_SUCCESS);
					msg.setMessage(parser.getText());
                }
			}
			return msg;
		} catch (IOException e) {
            StreamUtils.closeQuietly(jsonStream);
            Timber.w(e, "Error while parsing result");
		}

		return null;
	}
}
