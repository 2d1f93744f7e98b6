/*
 * Unchecked exception carrying the JSON payload of an empty_required_data error, read back through
 * getData; the no-argument form leaves it null.
 */
package com.alsadex.exceptions;

import com.fasterxml.jackson.databind.JsonNode;

public class RequiredDataMissionException extends RuntimeException {

    private JsonNode data;

    public JsonNode getData() {
        return this.data;
    }
	
	public RequiredDataMissionException()
	{
		super();
	}

    public RequiredDataMissionException(JsonNode json) {
        super();
        this.data = json;
    }
}
