/*
 * Unchecked, message-less exception the factory returns for the missing_tracker error code.
 */
package com.alsadex.exceptions;

public class LeadsMissingTrackerException extends RuntimeException{}
