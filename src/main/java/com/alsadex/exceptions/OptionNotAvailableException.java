/*
 * Checked exception with no message or fields; callers must catch or declare it.
 */
package com.alsadex.exceptions;

public class OptionNotAvailableException extends Exception{

}
