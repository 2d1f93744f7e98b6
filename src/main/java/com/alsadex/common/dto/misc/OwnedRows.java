/*
 * Pairs an owner id with a two-dimensional String array; getRows returns the stored array
 * reference itself.
 */
package com.alsadex.common.dto.misc;

public class OwnedRows
{
	private long ownerId;
	private String[][] rows;
	
	public OwnedRows(long ownerId, String[][] rows)
	{
		this.ownerId = ownerId;
		this.rows = rows;
	}
	
	public long getOwnerId()
	{
		return ownerId;
	}
	
	public String[][] getRows()
	{
		return rows;
	}
}
