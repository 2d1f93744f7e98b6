package com.alsadex.common.dto.update;

/**
 * Progress of an event update, posted as each module is read: the update's id, the name of the
 * module just read (shown as the progress message) and whether the update is over.
 */
public class ModuleEvent
{
	/**
	 * All fields are final, so an event cannot change once it is posted.
	 */
	public final long visitId;
	public final String message;
	public final boolean finished;

	public ModuleEvent(long visitId, String message, boolean finished)
	{
		this.visitId = visitId;
		this.message = message;
		this.finished = finished;
	}
}
