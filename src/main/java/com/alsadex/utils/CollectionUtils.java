package com.alsadex.utils;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class CollectionUtils {

	/**
	 * Tells whether an element of a list matches a value.
	 */
	public interface Matcher2<T, U> {
		/**
		 * t is the collection's element, u the value passed to findFirst.
		 */
		public boolean matches(T t, U u);
	}

	/**
	 * Null counts as empty.
	 */
	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	/**
	 * Null counts as empty.
	 */
	public static boolean isEmpty(Object[] array) {
		return array == null || array.length == 0;
	}

	/**
	 * Null counts as empty.
	 */
	public static boolean isEmpty(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}

	/**
	 * True when the collection holds two elements or more.
	 */
	public static boolean isMoreThanOne(Collection<?> collection) {
		// A null collection gives false.
		return collection != null && collection.size() > 1;
	}

	/**
	 * True when the array holds a string equal to value; a null array holds nothing.
	 */
	public static boolean containsString(String[] array, String value) {
		if (array == null) {
			return false;
		}
		for (String s : array) {
			// A null value matches a null element instead of throwing.
			if (s == null ? value == null : s.equals(value)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * First element that the matcher accepts with the given value, or null.
	 */
	public static <T, U> T findFirst(Collection<T> collection, U value, Matcher2<T, U> matcher) {
		// A null collection gives null without calling the matcher.
		if (collection == null) {
			return null;
		}
		for (T t : collection) {
			if (matcher.matches(t, value)) {
				return t;
			}
		}
		return null;
	}

	/**
	 * The elements' string values joined with the separator; null elements give "null", a null
	 * collection gives an empty string.
	 */
	public static String join(String separator, Collection<?> collection) {
		StringBuilder builder = new StringBuilder();
		if (collection == null) {
			return "";
		}
		boolean first = true;
		for (Object o : collection) {
			// The separator goes only between elements: join(", ", [a, null]) gives "a, null".
			if (!first) {
				builder.append(separator);
			}
			builder.append(o);
			first = false;
		}
		return builder.toString();
	}

	/**
	 * Wraps an iterator so that it can be walked with a for-each loop, once.
	 */
	public static <T> Iterable<T> toIterable(final Iterator<T> iterator) {
		// The same iterator is returned every time, so a second loop resumes where the first
		// stopped, or sees nothing.
		return new Iterable<T>() {
			@Override
			public Iterator<T> iterator() {
				return iterator;
			}
		};
	}
}
