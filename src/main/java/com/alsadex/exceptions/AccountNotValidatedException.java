/*
 * Unchecked exception with no message or fields, carrying meaning only through its type.
 */
package com.alsadex.exceptions;

public class AccountNotValidatedException extends RuntimeException {

}
