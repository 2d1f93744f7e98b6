/*
 * Ties the photobooth module type, named "photomaton", to one event and one photobooth id given at
 * construction, and loads that photobooth from the event's session by its id.
 */
package com.alsadex.modules2;

import com.alsadex.Application;
import com.alsadex.models.Photobooth;

public class PhotoboothModule extends ModuleSource {
	private long eventId;
	private String photoboothId;

	public PhotoboothModule(long eventId, String photoboothId) {
		this.eventId = eventId;
		this.photoboothId = photoboothId;
	}

	public static String getPhotoboothModuleName() {
		return "photomaton";
	}

	@Override
	public String getModuleType() {
		return getPhotoboothModuleName();
	}

	public Photobooth getPhotobooth() {
		return Application.getInstance().getSession(eventId).getPhotoboothDao().load(photoboothId);
	}
}
