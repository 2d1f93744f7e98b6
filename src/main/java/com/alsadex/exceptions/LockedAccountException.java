/*
 * Unchecked, message-less exception the factory returns for the locked_user error code.
 */
package com.alsadex.exceptions;

public class LockedAccountException extends RuntimeException{}
