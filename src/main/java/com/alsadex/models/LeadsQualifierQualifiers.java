/*
 * Concrete qualifier-option entity that Jackson can build while ignoring unknown JSON keys; all
 * state, relation loading and DAO operations come from LeadsQualifierQualifiersBase, and its
 * constructors only forward to the base ones.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class LeadsQualifierQualifiers extends LeadsQualifierQualifiersBase {

	public LeadsQualifierQualifiers() {
		super();
	}
	
	public LeadsQualifierQualifiers(String id) {
		super(id);
	}

	public LeadsQualifierQualifiers(String id, Long idLeadsQualifier,  String unik, String value, String account_id, Boolean isCustom, Boolean isEditable, Long lastUpdate) {
		super(id,idLeadsQualifier,unik,value,account_id,isCustom,isEditable,lastUpdate);
	}
	
}
