/*
 * Unchecked exception with an optional message, which the factory fills from the server
 * description.
 */
package com.alsadex.exceptions;

public class CustomErrorException extends RuntimeException{

	public CustomErrorException()
	{
		super();
	}
	public CustomErrorException(String pMessage) 
	{
		super(pMessage);
	}
}
