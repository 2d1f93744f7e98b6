/*
 * Holds a generic single-method callback that receives one result value.
 */
package com.alsadex.utils;

public class Callbacks {

	public interface ResultCallback2<T> {

		void onResult(T result);

	}

}
