/*
 * Jackson-mapped entity with static helpers that read the single qualifier row stored in the
 * current event's database session. getLeadsQualifier queries that row through the session's DAO.
 * The two flag helpers read a field from its result, so each helper call runs a fresh query.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.alsadex.Application;

@JsonIgnoreProperties(ignoreUnknown=true)
public class LeadsQualifier extends LeadsQualifierBase {

	public LeadsQualifier() {
		super();
	}
	
	public LeadsQualifier(Long id) {
		super(id);
	}

	public LeadsQualifier(Long id, String idModule,  Boolean hasCustom, Boolean hasDefault, Boolean hasCreate) {
		super(id,idModule,hasCustom,hasDefault,hasCreate);
	}
	
	public static LeadsQualifier getLeadsQualifier(){
		LeadsQualifier leadsQualifier;
		// The session is chosen by the current event id, and unique() expects at most one stored
		// qualifier row.
		leadsQualifier = Application.getInstance().getSession(Application.getInstance().getCurrentEventId())
				.getLeadsQualifierDao().queryBuilder().build().unique();
		return leadsQualifier;
	}
	
	public static boolean getLeadsQualifierHasDefault(){
		return getLeadsQualifier().getHasDefault();
	}
	
	public static boolean getLeadsQualifierHasCreate(){
		return getLeadsQualifier().getHasCreate();
	}
}
