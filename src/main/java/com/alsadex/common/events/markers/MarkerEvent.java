/*
 * Empty class declaring no fields or methods, only a type.
 */
package com.alsadex.common.events.markers;

public class MarkerEvent {
}
