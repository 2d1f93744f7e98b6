/*
 * dispatchTo optionally tries the registry dispatcher first, then looks up a factory by module
 * name in a fixed map. Only "url" is registered there. Its dispatcher turns the target into a Uri
 * and asks IntentFactory to open it. Every dispatch runs convertTarget and then matches on the
 * converted value.
 */
package com.alsadex.dispatch2;

import android.content.Context;
import android.net.Uri;

import com.alsadex.utils.IntentFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Fallback dispatchers looked up by module name, which convert a target before handling it.
 * @param <T> converted target type
 */
public abstract class TargetDispatcher<T> {

	/**
	 * An unmodifiable map built once with a double-brace HashMap subclass; "url" is its only key.
	 */
	private static final Map<String, DispatcherFactory> factories = Collections.unmodifiableMap(new HashMap<String, TargetDispatcher.DispatcherFactory>() {{
		put("url", new DispatcherFactory() {

			@Override
			public TargetDispatcher createDispatcher(Context context) {
				return new UrlTargetDispatcher(context);
			}
			
		});
	}});
	
	/**
	 * Converts the target and dispatches it.
	 */
	public final boolean dispatch(Object target) {
		T convertedTarget = convertTarget(target);
		return matches(convertedTarget);
	}
	
	/**
	 * Returns true as soon as a registry dispatcher handles the target. A registry dispatcher that
	 * returns false still falls through to the factory map. An unknown or null module name yields
	 * false.
	 */
	public static boolean dispatchTo(Context context, long eventId, String module, Object target, boolean tryRegistry) {
		DispatcherFactory factory;
		if (tryRegistry) {
			BaseDispatcher dispatcher = DispatcherRegistry.create(context, module, eventId);
			if (dispatcher != null ) {
				if (dispatcher.dispatch(target)) {
					return true;
				}
			}
		}
		
		// HashMap.get(null) returns null here because no null key is stored, so a null module ends
		// with false.
		factory = factories.get(module);
		TargetDispatcher targetDispatcher;
		if (factory != null) {
			targetDispatcher = factory.createDispatcher(context);
		} else {
			targetDispatcher = null;
		}
		
		if (targetDispatcher != null) {
			return targetDispatcher.dispatch(target);
		}
		
		return false;
	}

	/**
	 * Called with an already converted target.
	 */
	public abstract boolean matches(T convertedTarget);
	
	/**
	 * Converts any Object to compatible target object of this dispatcher.
	 */
	protected abstract T convertTarget(Object target);
	
	/**
	 * TargetDispatcher for "url" targets.
	 */
	static class UrlTargetDispatcher extends TargetDispatcher {
		private Context context;

		public UrlTargetDispatcher(Context context) {
			this.context = context;
		}
		
		@Override
		public boolean matches(Object target) {
			return matchesUri((Uri) target);
		}
		
		@Override
		protected Object convertTarget(Object target) {
			return toUri(target);
		}
		
		public boolean matchesUri(Uri uri) {
			// toUri yields null for a null target or a failed parse.
			if (uri == null) {
				return false;
			}
			// The result is whatever IntentFactory.openUrl reports.
			return IntentFactory.openUrl(context, uri.toString());
		}
		
		protected Uri toUri(Object target) {
			Uri uri = null;
			if (target == null) {
				uri = null;
			
			} else if (target instanceof Uri) {
				uri = (Uri) target;
			
			} else {
				try {
					// Any target other than a Uri is parsed from its string form.
					uri = Uri.parse(target.toString());
					
				} catch (Exception e) {
					timber.log.Timber.w(e, "Error trying to parse %s to URI", target);
				}
			}
			
			return uri;
		}
	}

	private interface DispatcherFactory {
		TargetDispatcher createDispatcher(Context context);
	}
}
