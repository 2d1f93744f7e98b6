/*
 * Builds the argument bundles and details fragments for LNS entities through a factory table keyed
 * by type. Every public method looks up the empty key, which maps to the profile-or-LNS factory;
 * that factory picks the profile view fragment for the user's own profile and the general LNS
 * details fragment otherwise. Bundles hold the module id and the entity id, the latter read back
 * by the fragment under KEY_ENTITY_ID.
 */
package com.alsadex.modules.lns.details;

import android.os.Bundle;
import android.text.TextUtils;

import com.alsadex.models.LnsEntity;
import com.alsadex.models.LnsStructure;
import com.alsadex.modules.lns.details.profiles.ProfileViewDetailsFragment;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * Creates LNS details fragments and their argument bundles.
 */
public class LnsDetailsFactory
{
	public static final String KEY_ENTITY_ID = "key_entity_id";

	private static final String KEY_LNS_MODULE_ID = "key_lns_module_id";

	private static final BaseDetailsFactory DEFAULT_FACTORY = new ProfileOrLnsFactory();
	/**
	 * Holds only the null and empty keys; any other key falls back to DEFAULT_FACTORY in
	 * getFactory, with an error logged.
	 */
	private static final Map<String, BaseDetailsFactory> FACTORIES = new HashMap<String, BaseDetailsFactory>() {
		{
			// Default factory for a missing or empty type
			put(null, DEFAULT_FACTORY);
			put("", DEFAULT_FACTORY);
		}
	};

	public static BaseLnsDetailsFragment createFragment(LnsEntity entity)
	{
		// A null entity yields null instead of a fragment.
		if (entity == null) return null;
		final BaseDetailsFactory factory = getFactory("");
		return factory.createFragment(entity);
	}

	public static Bundle createArguments(LnsEntity entity)
	{
		if (entity == null) return null;
		final BaseDetailsFactory factory = getFactory("");
		return factory.createArguments(entity);
	}

	public static Bundle createArgumentsWithStructure(LnsEntity entity, LnsStructure structure)
	{
		if (entity == null) return null;
		final BaseDetailsFactory factory = getFactory("");
		return factory.createArguments(entity);
	}

	public static Bundle createArgumentsFor(String moduleId, String entityId) {
		if (TextUtils.isEmpty(entityId)) return null;
		return getFactory("").createBundle(moduleId, entityId);
	}

	private static BaseDetailsFactory getFactory(String roleId)
	{
		final BaseDetailsFactory factory = FACTORIES.get(roleId);
		if (factory == null) {
			Timber.e("Unknown lns type %s", roleId);
			return DEFAULT_FACTORY;
		}

		return factory;
	}

	static abstract class BaseDetailsFactory
	{
		Bundle createArguments(LnsEntity entity) {
			return createBundle(entity.getIdModule(), entity.getId());
		}

		Bundle createBundle(String idModule, String idEntity) {
			Bundle args = new Bundle();
			// A null module id is stored as an empty string, so the module id in these bundles is
			// never null.
			args.putString(KEY_LNS_MODULE_ID, idModule == null ? "" : idModule);
			args.putString(KEY_ENTITY_ID, idEntity);
			return args;
		}

		abstract BaseLnsDetailsFragment createFragment(LnsEntity entity);
	}

	static class ProfileOrLnsFactory extends BaseDetailsFactory {

		@Override
		public BaseLnsDetailsFragment createFragment(LnsEntity entity) {
			return entity.getIsmyprofile() ? ProfileViewDetailsFragment.newInstance(createArguments(entity)) : LnsDetailsFragment.newInstance(createArguments(entity));
		}
	}
}
