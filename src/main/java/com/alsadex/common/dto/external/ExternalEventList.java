/*
 * Wrapper holding a public, mutable list of ExternalEvent objects.
 */
package com.alsadex.common.dto.external;

import com.alsadex.models.ExternalEvent;

import java.util.List;

public class ExternalEventList
{
	public List<ExternalEvent> events; 
}
