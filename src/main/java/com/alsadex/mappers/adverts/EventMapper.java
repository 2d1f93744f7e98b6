package com.alsadex.mappers.adverts;

import com.alsadex.eventdata.BitmapLoader;
import com.alsadex.exceptions.GoomeoException;
import com.alsadex.mappers.exception.MapperException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonStreamContext;

import java.io.IOException;
import java.io.InputStream;

/**
 * A mapper of one request type's server data into the event database; {@link MapperFactory}
 * picks the implementation from the data's format.
 */
public abstract class EventMapper {

	/**
	 * Nesting depth of the object whose fields are the event's sections: the root object holds
	 * the "event" object, which holds one object per section.
	 */
	private static final int SECTIONS_DEPTH = 2;

	protected final MapperFactory.RequestType requestType;
	protected final long id;
	protected long eventId;
	protected long sourceVersion;
	/** Loads the event's images; the parses that list files to download report them to it. */
	protected BitmapLoader listener;

	public EventMapper(MapperFactory.RequestType requestType, long id) {
		this.requestType = requestType;
		this.id = id;
	}

	/**
	 * Records the event and the data version of the parse that starts.
	 */
	protected void init(long eventId, long dataVersion) {
		this.eventId = eventId;
		this.sourceVersion = dataVersion;
	}

	public void setBitmapLoader(BitmapLoader bitmapLoader) {
		this.listener = bitmapLoader;
	}

	/**
	 * Reads the stream into the event's database and returns the data version found in it.
	 *
	 * @param purge       whether the data replaces the stored data instead of adding to it
	 * @param dataVersion the version the stored data comes from
	 */
	public abstract int parse(InputStream input, long eventId, boolean purge, long dataVersion)
			throws GoomeoException, MapperException;

	/**
	 * {@link #parse(InputStream, long, boolean, long)} of data that comes from no stored version.
	 */
	public int parse(InputStream input, long eventId, boolean purge) throws GoomeoException, MapperException {
		// Data from no stored version is parsed with data version 0.
		return parse(input, eventId, purge, 0);
	}

	/**
	 * Moves the parser past what a section's mapper left of the section: onto the token that
	 * closes it, so that reading on gives the next section's name. Does nothing when the mapper
	 * read the whole section.
	 */
	protected void skipSection(JsonParser parser) throws IOException {
		// The section object's context is depth 3, so this stops on its closing token, where the
		// context is back at depth 2.
		while (depth(parser.getParsingContext()) > SECTIONS_DEPTH) {
			// A null token means the input ended before the section closed; returning avoids
			// looping forever.
			if (parser.nextToken() == null) {
				return;
			}
		}
	}

	private static int depth(JsonStreamContext context) {
		int depth = 0;
		// Counts contexts below the root; inside a section object that is the section, the "event"
		// object and the root object, so 3.
		for (JsonStreamContext c = context; c != null && !c.inRoot(); c = c.getParent()) {
			depth++;
		}
		return depth;
	}
}
