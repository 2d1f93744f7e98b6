package com.alsadex.common.dto.session;

/**
 * Event id, module name, version and alone version of a refreshed social feed.
 */
public class SessionSlot
{
	public long eventId;
	public String module;
	public long version;
	public long aloneVersion;
	
	public SessionSlot(long eventId, String module, long version, long aloneVersion)
	{
		this.eventId = eventId;
		this.module = module;
		this.version = version;
		this.aloneVersion = aloneVersion;
	}
}
