/*
 * Empty class with no fields or methods; its instances carry no data.
 */
package com.alsadex.common.dto.session;

public class EmptySession
{
}
