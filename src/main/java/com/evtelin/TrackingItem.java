package com.evtelin;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * one item (e.g. a product) of the tracked parameters; its keys are numbered by its position
 */
public class TrackingItem extends LinkedHashMap<String, String> {

	/**
	 * build the parameters string of the item
	 * 
	 * @param index
	 *            position of the item, from 1
	 * @return each non-empty value as '&' key index '=' value
	 */
	public String toParamString(int index) {
		StringBuilder params = new StringBuilder();
		// LinkedHashMap keeps insertion order, so pairs appear in the order the keys were first
		// put.
		for (Map.Entry<String, String> entry : entrySet()) {
			String val = entry.getValue();
			// Null or empty values are skipped. The key is not encoded. E.g. key "id", value "a b"
			// and index 2 give "&id2=a+b".
			if (val != null && val.length() > 0)
				params.append("&").append(entry.getKey()).append(index).append("=")
						.append(URLEncoder.encode(val));
		}
		return params.toString();
	}
}
