package com.alsadex.extras.moobox;

import java.io.Serializable;

/**
 * One moo of the box, read from an entry of the "moobox" string array written as
 * "id;image;thumbnail;sound": the numeric id checked for unlocking, then the names of the raw
 * resources of the page image, of its thumbnail and of its sound.
 */
public class MooItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private final long id;
	private final String image;
	private final String thumbnail;
	private final String sound;

	public MooItem(String moo) {
		// The limit -1 keeps trailing empty fields, so "7;a;b;" gives an empty sound. Fewer than
		// four fields throw ArrayIndexOutOfBoundsException.
		String[] parts = moo.split(";", -1);
		// Spaces around the id are allowed. A non-numeric id throws NumberFormatException.
		this.id = Long.parseLong(parts[0].trim());
		this.image = parts[1].trim();
		this.thumbnail = parts[2].trim();
		this.sound = parts[3].trim();
	}

	public long getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getSound() {
		return sound;
	}
}
