/*
 * Unchecked, message-less exception the factory returns for the expired_token error code.
 */
package com.alsadex.exceptions;

public class ExpiredTokenException extends RuntimeException {

}
