/*
 * Holds one tracking hit: either a parameter map that is turned into a URL later, or a ready URL,
 * together with a type and a timestamp. A type other than TYPE_DEFAULT holds the store row id. For
 * such a type, init appends "&olt=" and the hit's time to the URL once, when the hit is built.
 * toContentValues gives the url and time_stamps columns for a new store row.
 */
package com.evtelin;

import android.content.ContentValues;
import android.text.TextUtils;

/**
 * small class to store informations about an Hit instance
 */
public class Hit {
	private TrackingParams params;
	private String url;
	private boolean online;
	private int type = Hit.TYPE_DEFAULT;
	public static int TYPE_DEFAULT = -1;
	private long timestamp;

    public Hit(TrackingParams params, boolean online, int type) {
        init(null, params, online, type, 0);
    }

    public Hit(String url) {
        init(url, null, true, TYPE_DEFAULT, 0);
    }

    public Hit(String url, int type, long timestamp) {
        init(url, null, true, type, timestamp);
    }
    
    public Hit(String url, boolean online, int type) {
        init(url, null, online, type, 0);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public TrackingParams getParams() {
        return params;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(url) && params == null;
    }

    public int getType() {
        return type;
    }

    public long getTimestamp() {
    	// The time is fixed on first read, so a hit built with 0 keeps one time in both its URL
    	// and its store row.
    	if (timestamp == 0)
    		timestamp = System.currentTimeMillis();
    	return timestamp;
    }
    
    public ContentValues toContentValues(int id) {
		ContentValues cv = new ContentValues();
		// Only id 0 yields columns; any other id returns empty values.
		if (id == 0) {
			cv.put("url", url);
			cv.put("time_stamps", getTimestamp());
		}
		return cv;
	}

    private void init(String url, TrackingParams params, boolean online, int type, long timestamp) {
    	this.params = params;
    	this.type = type;
    	this.timestamp = timestamp;
    	this.online = online;
    	if (type != TYPE_DEFAULT) {
    		StringBuilder str = new StringBuilder(url);
    		str.append("&olt=");
    		Tracker.appendTimestamp(str, getTimestamp());
    		this.url = str.toString();
    	}
    	else {
    		this.url = url;
    	}
    }
    
}
