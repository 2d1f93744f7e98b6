/*
 * Declares dispatch, which takes an untyped target and returns whether it was handled.
 */
package com.alsadex.dispatch2;

public interface Dispatchable<A> {

	boolean dispatch(Object target);

}
