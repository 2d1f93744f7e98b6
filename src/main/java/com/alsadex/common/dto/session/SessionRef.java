package com.alsadex.common.dto.session;

/**
 * Holds a session id, which has no getter.
 */
public class SessionRef
{
	private long sessionId;
	
	public SessionRef(long sessionId)
	{
		this.sessionId = sessionId;
	}
}
