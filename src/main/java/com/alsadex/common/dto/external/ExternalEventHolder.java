/*
 * Empty class with no fields or methods; its instances carry no data.
 */
package com.alsadex.common.dto.external;

public class ExternalEventHolder
{
}
