package com.alsadex.mappers.leads;

import android.os.Environment;
import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JsonNode;
import com.alsadex.Application;
import com.alsadex.common.dto.update.ModuleEvent;
import com.alsadex.dao.ALnsEntityCategoryDao;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.FileObjectDao;
import com.alsadex.dao.LnsActionDao;
import com.alsadex.dao.LnsCategoryDao;
import com.alsadex.dao.LnsFieldDao;
import com.alsadex.dao.LnsFieldDescriptionDao;
import com.alsadex.dao.LnsMarkerDao;
import com.alsadex.dao.LnsSectionDao;
import com.alsadex.dao.LnsSettingsDao;
import com.alsadex.dao.LnsSortDao;
import com.alsadex.dao.ProfileSettingsDao;
import de.greenrobot.event.EventBus;
import com.alsadex.mappers.exception.MapperException;
import com.alsadex.mappers.sync.BaseMapper;
import com.alsadex.models.ALnsEntityCategory;
import com.alsadex.models.BadgeStructure;
import com.alsadex.models.FileObject;
import com.alsadex.models.LnsAction;
import com.alsadex.models.LnsCategory;
import com.alsadex.models.LnsEntity;
import com.alsadex.models.LnsField;
import com.alsadex.models.LnsFieldDescription;
import com.alsadex.models.LnsMarker;
import com.alsadex.models.LnsModule;
import com.alsadex.models.LnsSection;
import com.alsadex.models.LnsSettings;
import com.alsadex.models.LnsSort;
import com.alsadex.models.LnsStructure;
import com.alsadex.models.ProfileSettings;
import com.alsadex.utils.ColorUtils;
import com.alsadex.utils.StringUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import logging.core.Logger;

public class LnsModuleMapper extends BaseMapper {

	public LnsModuleMapper( long totalBytes, DaoSession session, long eventId, boolean replace) {
		super(totalBytes, session, eventId, replace);
	}
	
	/**
	 * Entry point called through BaseMapper. It returns the stored LnsModule from parseModule.
	 */
	@Override
	public Object parse(JsonParser jp) throws MapperException {
		return parseModule(jp);
	}

	/**
	 * Reads the module's keys until the END_OBJECT at this depth. Nested containers are consumed
	 * either by a helper or by skipChildren, so an inner END_OBJECT never ends this loop early.
	 * The module row is written only after all keys are read, so values set by helpers, such as
	 * idStructure and idSettings, end up in it.
	 */
	public LnsModule parseModule(JsonParser jp) throws MapperException {

        Logger.debug("Parsing LNS...");

		LnsModule lnsModule = new LnsModule();
		// Defaults to enabled. Only an "isAvailable" key can switch it off.
		lnsModule.setIsEnabled(true);
		try {

			while (jp.nextValue() != JsonToken.END_OBJECT) {

				currentName = jp.getCurrentName();

				// Tokens without a field name are ignored, so only named members are mapped.
				if (currentName == null)
					continue;

				if ("id".equals(currentName)) {
					lnsModule.setId(jp.getValueAsString());
				} else if ("tp".equals(currentName)) {
					String moduleType = jp.getValueAsString();

					// The module event needs both name and type, so it is posted by whichever of
					// "tp" and "name" arrives second. With "name":"News" followed by "tp":"feed",
					// it is posted while handling "tp".
					if (!TextUtils.isEmpty(lnsModule.getName()) && !TextUtils.isEmpty(moduleType)) {
						postModuleEvent(replaceExisting, lnsModule.getName(), moduleType);
					}

					lnsModule.setType(moduleType);
				} else if ("name".equals(currentName)) {
					String moduleName = jp.getValueAsString();

					if (!TextUtils.isEmpty(lnsModule.getType()) && !TextUtils.isEmpty(moduleName)) {
						postModuleEvent(replaceExisting, moduleName, lnsModule.getType());
					}

					lnsModule.setName(moduleName);
				} else if ("settings".equals(currentName)) {
					parseSettings(jp, lnsModule);
				} else if ("elements".equals(currentName)) {
					parseElements(jp, lnsModule);
				} else if ("categories".equals(currentName)) {
					parseCategories(jp, lnsModule);
				} else if ("structure".equals(currentName)) {
					parseStructure(jp, lnsModule);
				} else if ("isAvailable".equals(currentName)) {
					lnsModule.setIsEnabled(jp.getValueAsBoolean());
				} else if ("display".equals(currentName)) {
					lnsModule.setDisplay(jp.getValueAsString());
				} else if ("subModule".equals(currentName)) {
					lnsModule.setIsSubModule(jp.getValueAsBoolean());
				} else if ("parent_id".equals(currentName)) {
					lnsModule.setParentId(jp.getValueAsString());
				}
				else {
					// For an object or array value this skips the whole subtree. For a scalar it
					// does nothing, because the loop's next nextValue already moves past it.
					jp.skipChildren();
				}
			}

			reportProgress(jp);

			// Plain insert does not overwrite an existing row with the same key. Only replace mode
			// does.
			if (replaceExisting) {
				session.getLnsModuleDao().insertOrReplace(lnsModule);
			} else {
				session.getLnsModuleDao().insert(lnsModule);
			}
			
		} catch (IOException e) {
			// Parse and I/O failures surface as MapperException. Rows already written by helpers
			// before the failure are not undone here.
			throw new MapperException(e);
		}

        Logger.debug("LNS Module parsed!");

		return lnsModule;
	}

	/**
	 * Accepts either "_id" or "id" as the structure key. It links the structure and the module in
	 * both directions only at that key, so the module's id must already be set at that point.
	 */
	public void parseStructure(JsonParser jp, LnsModule lnsModule) throws JsonParseException, IOException {

		LnsStructure lnsStructure = new LnsStructure();

		while (jp.nextValue() != JsonToken.END_OBJECT) {
			currentName = jp.getCurrentName();

			if (currentName == null)
				continue;

			if ("_id".equals(currentName) || "id".equals(currentName)) {
				lnsStructure.setId(jp.getValueAsString());

				if (lnsModule != null) {
					lnsModule.setIdStructure(lnsStructure.getId());
					lnsStructure.setIdModule(lnsModule.getId());
				}
			} else if ("unik".equals(currentName)) {
				lnsStructure.setUnik(jp.getValueAsString());
			} else if ("name".equals(currentName)) {
				lnsStructure.setName(jp.getValueAsString());
			} else if ("profilEditable".equals(currentName)) {
				lnsStructure.setProfilEditable(jp.getValueAsBoolean());
			} else if ("photoEditable".equals(currentName)) {
				// getBooleanValue throws unless the token is a JSON true or false.
				// getValueAsBoolean, used for "profilEditable", coerces other values instead.
				lnsStructure.setPhotoEditable(jp.getBooleanValue());
			} else if ("actions".equals(currentName)) {
				// Actions, sections and the badge take the structure id as it is when their key is
				// reached, so "_id"/"id" has to come before them in the JSON.
				parseActions(jp, lnsStructure);
			} else if ("sections".equals(currentName)) {
				parseSections(jp, lnsStructure);
			} else if ("badge".equals(currentName)) {
				parseBadge(jp, lnsStructure);
			} else {
				jp.skipChildren();
			}
		}

		reportProgress(jp);

		if (replaceExisting) {
			session.getLnsStructureDao().insertOrReplace(lnsStructure);
		} else {
			session.getLnsStructureDao().insert(lnsStructure);
		}
	}

	/**
	 * Reads an array of action objects. In replace mode every stored action of this structure is
	 * removed first, so the array fully replaces the old set.
	 */
	private void parseActions(JsonParser jp, LnsStructure lnsStructure) throws IOException {

		if (replaceExisting) {
			session.getLnsActionDao()
					.queryBuilder()
					.where(LnsActionDao.Properties.IdStructure.eq(lnsStructure
							.getId())).buildDelete()
					.executeDeleteWithoutDetachingEntities();
		}

		while (jp.nextValue() != JsonToken.END_ARRAY) {
			LnsAction lnsAction = new LnsAction();
			lnsAction.setIdStructure(lnsStructure.getId());

			while (jp.nextValue() != JsonToken.END_OBJECT) {
				currentName = jp.getCurrentName();
				if (currentName == null)
					continue;

				if ("type".equals(currentName)) {
					lnsAction.setType(jp.getValueAsString());
				} else if ("params".equals(currentName)) {
					lnsAction.setJsonParams(jp.getValueAsString());
				} else if ("icon".equals(currentName)) {
					lnsAction.setIcon(jp.getValueAsString());
				} else if ("name".equals(currentName)) {
					lnsAction.setName(jp.getValueAsString());
				} else if ("prio".equals(currentName)) {
					lnsAction.setPrio(jp.getValueAsInt());
				} else if ("where".equals(currentName)) {
					lnsAction.setWhere(jp.getValueAsInt());
				} else {
					jp.skipChildren();
				}
			}

			if (replaceExisting) {
				session.getLnsActionDao().insertOrReplace(lnsAction);
			} else {
				session.getLnsActionDao().insert(lnsAction);
			}
		}
	}

	/**
	 * Reads an array of section objects. In replace mode the structure's existing sections are
	 * removed before any new one is written.
	 */
	private void parseSections(JsonParser jp, LnsStructure lnsStructure) throws JsonParseException, IOException {

		if (replaceExisting) {
			session.getLnsSectionDao()
					.queryBuilder()
					.where(LnsSectionDao.Properties.IdStructure
							.eq(lnsStructure.getId())).buildDelete()
					.executeDeleteWithoutDetachingEntities();
		}

		while (jp.nextValue() != JsonToken.END_ARRAY) {
			LnsSection lnsSection = new LnsSection();
			lnsSection.setIdStructure(lnsStructure.getId());
			
			while (jp.nextValue() != JsonToken.END_OBJECT) {
				currentName = jp.getCurrentName();
				if (currentName == null)
					continue;

				if ("prio".equals(currentName)) {
					lnsSection.setPrio(jp.getValueAsInt());
				} else if ("col".equals(currentName)) {
					lnsSection.setColumns(jp.getValueAsInt());
				} else if ("name".equals(currentName)) {
					lnsSection.setName(jp.getValueAsString());
				} else if ("f".equals(currentName)) {					
					// The section JSON carries no id. It is written here, before its field
					// descriptions are parsed, so parseFieldDescriptions reads the key the DAO has
					// just given it.
					if (replaceExisting) {
						session.getLnsSectionDao().insertOrReplace(lnsSection);
					} else {
						session.getLnsSectionDao().insert(lnsSection);
					}
					parseFieldDescriptions(jp, lnsSection);
				} else {
					jp.skipChildren();
				}
			}

			// Written again once the object closes, always with insertOrReplace, so keys that
			// follow "f" are kept. With {"f":[...],"prio":3}, prio 3 is stored only by this second
			// write.
			session.getLnsSectionDao().insertOrReplace(lnsSection);
		}
	}

	/**
	 * The delete has no where clause. It removes every stored badge structure row in both modes,
	 * and then one badge is stored for this structure.
	 */
	private void parseBadge(JsonParser jp, LnsStructure lnsStructure) throws IOException {
		session.getBadgeStructureDao().queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
		BadgeStructure badgeStructure = new BadgeStructure();
		badgeStructure.setIdStructure(lnsStructure.getId());
		badgeStructure.setLnsStructure(lnsStructure);
		while (jp.nextValue() != JsonToken.END_OBJECT) {
			currentName = jp.getCurrentName();
			if (currentName == null)
				continue;

			if ("type".equals(currentName)) {
				badgeStructure.setType(jp.getValueAsString());
			} else if ("displayCode".equals(currentName)) {
				badgeStructure.setDisplayCode(jp.getValueAsString());
			}
		}
		session.getBadgeStructureDao().insertOrReplace(badgeStructure);
	}

	/**
	 * Field descriptions get their prio from array position, starting at 0. For example, the third
	 * description in "f" gets prio 2, whatever the JSON says.
	 */
	private void parseFieldDescriptions(JsonParser jp,
			LnsSection lnsSection) throws JsonParseException, IOException {

		int prio = 0;

		if (replaceExisting) {
			session.getLnsFieldDescriptionDao()
					.queryBuilder()
					.where(LnsFieldDescriptionDao.Properties.IdSection
							.eq(lnsSection.getId())).buildDelete()
					.executeDeleteWithoutDetachingEntities();
		}

		while (jp.nextValue() != JsonToken.END_ARRAY) {
			LnsFieldDescription lnsFieldDescription = new LnsFieldDescription();
			lnsFieldDescription.setIdSection(lnsSection.getId());
			lnsFieldDescription.setPrio(prio++);           

			while (jp.nextValue() != JsonToken.END_OBJECT) {
				currentName = jp.getCurrentName();
				if (currentName == null)
					continue;

				if ("tp".equals(currentName)) {
					lnsFieldDescription.setType(jp.getValueAsString());
				} else if ("name".equals(currentName)) {
					lnsFieldDescription.setName(jp.getValueAsString());
				} else if ("sc".equals(currentName)) {
					lnsFieldDescription.setSearchable(jp.getBooleanValue());
				} else if ("id".equals(currentName)) {
					lnsFieldDescription.setId(jp.getValueAsString());
				} else if ("img".equals(currentName)) {
					lnsFieldDescription.setIcon(jp.getValueAsString());
				} else if ("tg".equals(currentName)) {
					lnsFieldDescription.setTarget(jp.getValueAsString());
				} else if ("tgmod".equals(currentName)) {
					lnsFieldDescription.setTargetModule(jp.getValueAsString());
				} else if ("display".equals(currentName)) {
					lnsFieldDescription.setDisplayType(jp.getValueAsString());
				} else if ("hidden".equals(currentName)) {
					lnsFieldDescription.setHidden(jp.getValueAsBoolean());
				} else if ("breadcrumbs".equals(currentName)) {
					lnsFieldDescription.setBreadcrumbs(jp.getBooleanValue());
				} else if ("editable".equals(currentName)) {
					lnsFieldDescription.setEditable(jp.getBooleanValue());
				} else if ("required".equals(currentName)) {
					lnsFieldDescription.setRequired(jp.getBooleanValue());
				} else if ("min".equals(currentName)) {
					// getIntValue throws when the token is not numeric, so "min" and "max" must be
					// JSON numbers.
					lnsFieldDescription.setMin(jp.getIntValue());
				} else if ("max".equals(currentName)) {
					lnsFieldDescription.setMax(jp.getIntValue());
				} else {
					jp.skipChildren();
				}
			}

			if (replaceExisting) {
				session.getLnsFieldDescriptionDao().insertOrReplace(lnsFieldDescription);
			} else {
				session.getLnsFieldDescriptionDao().insert(lnsFieldDescription);
			}
		}
	}

	/**
	 * Expects an object with a "list" array of categories and a "delete" array of category ids.
	 * Delete ids are always consumed, but they are acted on only in replace mode. Progress is
	 * reported after each key.
	 */
	private void parseCategories(JsonParser jp, LnsModule lnsModule) throws IOException {

		while (jp.nextValue() != JsonToken.END_OBJECT) {
			currentName = jp.getCurrentName();
			if (currentName == null)
				continue;

			if ("list".equals(currentName)) {

				while (jp.nextValue() != JsonToken.END_ARRAY) {
					parseCategory(jp, lnsModule);
				}
			} else if ("delete".equals(currentName)) {
				while (jp.nextValue() != JsonToken.END_ARRAY) {
					if (replaceExisting) {
						String idCategory = jp.getValueAsString();
						// Removing a category also removes its entity-category links, so no link
						// points at a deleted category.
						session.getLnsCategoryDao()
								.queryBuilder()
								.where(LnsCategoryDao.Properties.Id
										.eq(idCategory)).buildDelete()
								.executeDeleteWithoutDetachingEntities();
						session.getALnsEntityCategoryDao()
								.queryBuilder()
								.where(ALnsEntityCategoryDao.Properties.IdCategory
										.eq(idCategory)).buildDelete()
								.executeDeleteWithoutDetachingEntities();
					}
				}
			}
			else {
				jp.skipChildren();
			}

			reportProgress(jp);
		}
	}

	/**
	 * The category takes the module id as it is at this point. It uses "_id" only, unlike
	 * structures, which also accept "id".
	 */
	private void parseCategory(JsonParser jp, LnsModule lnsModule) throws IOException {
		LnsCategory lnsCategory = new LnsCategory();
		lnsCategory.setIdModule(lnsModule.getId());

		while (jp.nextValue() != JsonToken.END_OBJECT) {
			currentName = jp.getCurrentName();
			if (currentName == null)
				continue;

			if ("_id".equals(currentName)) {
				lnsCategory.setId(jp.getValueAsString());
			} else if ("name".equals(currentName)) {
				lnsCategory.setName(jp.getValueAsString());
			} else if ("img".equals(currentName)) {
				lnsCategory.setIcon(jp.getValueAsString());
			} else if ("clr".equals(currentName)) {
				String color = jp.getValueAsString();
				// An empty or missing color leaves the category's color unset rather than passing
				// an empty string to ColorUtils.
				if (!TextUtils.isEmpty(color)) {
					lnsCategory.setColor(ColorUtils.parseColorWithAlpha(color, 0, false));
				}
			} else if ("parent".equals(currentName)) {
				lnsCategory.setIdCategoryParent(jp.getValueAsString());
			} else if ("prio".equals(currentName)) {
				// getLongValue, like getIntValue for "count", throws when the token is not
				// numeric.
				lnsCategory.setPrio(jp.getLongValue());
			} else if ("sortId".equals(currentName)){
            	lnsCategory.setDefaultSortId(jp.getValueAsString());
            } else if ("type".equals(currentName)) {
            	lnsCategory.setType(jp.getValueAsString());
            } else if ("fdid".equals(currentName)) {
            	lnsCategory.setIdFieldDescription(jp.getValueAsString());
            } else if ("display".equals(currentName)) {
            	lnsCategory.setDisplay(jp.getValueAsString());
            } else if ("count".equals(currentName)) {
            	lnsCategory.setCount(jp.getIntValue());
            } else {
				jp.skipChildren();
			}
		}

		if (replaceExisting) {
			session.getLnsCategoryDao().insertOrReplace(lnsCategory);
		} else {
			session.getLnsCategoryDao().insert(lnsCategory);
		}
	}

	/**
	 * Same layout as categories: a "list" of entity objects and a "delete" array of entity ids. A
	 * ParseException from one element stops the whole module parse as a MapperException.
	 */
	private void parseElements(JsonParser jp, LnsModule lnsModule) throws JsonParseException, IOException, MapperException {

		while (jp.nextValue() != JsonToken.END_OBJECT) {

			currentName = jp.getCurrentName();
			if (currentName == null)
				continue;

			if ("list".equals(currentName)) {

				while (jp.nextValue() != JsonToken.END_ARRAY) {

					try {
						parseElement(jp, lnsModule);
					} catch (ParseException e) {
						throw new MapperException("Error while trying to parse a lns ElementEntity because of startDate or endDate",e);
					}

				}
			} else if ("delete".equals(currentName)) {
				while (jp.nextValue() != JsonToken.END_ARRAY) {
					if (replaceExisting) {
						String idElement = jp.getValueAsString();

						// The entity row and its category links are removed together by key.
						session.getLnsEntityDao().deleteByKey(idElement);

						session.getALnsEntityCategoryDao()
								.queryBuilder()
								.where(ALnsEntityCategoryDao.Properties.IdEntity
										.eq(idElement)).buildDelete()
								.executeDeleteWithoutDetachingEntities();
					}
				}
			}
			else {
				jp.skipChildren();
			}
		}
	}

	/**
	 * Maps one entity object. The module may be null, in which case idModule stays unset. The
	 * entity is written after all its keys are read, and its child rows are written as their keys
	 * arrive.
	 */
	public void parseElement(JsonParser jp, LnsModule lnsModule) throws JsonParseException, IOException, ParseException {
		LnsEntity lnsEntity = new LnsEntity();
		if (lnsModule != null)
			lnsEntity.setIdModule(lnsModule.getId());
		while (jp.nextValue() != JsonToken.END_OBJECT) {
			currentName = jp.getCurrentName();
			if (currentName == null)
				continue;

			// "_id" and "id" both set the key but set ismyprofile to false and true respectively.
			// If both keys appear, the later one wins.
			if ("_id".equals(currentName)) {
				lnsEntity.setId(jp.getValueAsString());
				lnsEntity.setIsmyprofile(false);
			} else if ("id".equals(currentName)) {
				lnsEntity.setId(jp.getValueAsString());
				lnsEntity.setIsmyprofile(true);
			}

			// A separate if chain. After an "_id" or "id" key the value also reaches the final
			// skipChildren, which does nothing for a scalar.
			if ("name".equals(currentName)) {
				lnsEntity.setName(jp.getValueAsString());
			} else if ("name2".equals(currentName)) {
				lnsEntity.setName2(jp.getValueAsString());
			} else if ("status".equals(currentName)) {
				lnsEntity.setStatus(jp.getValueAsString());
			} else if ("availability".equals(currentName)) {
				lnsEntity.setAvailability(jp.getValueAsString());
			} else if ("principal".equals(currentName)) {
				lnsEntity.setPrincipal(jp.getValueAsBoolean());
			} else if ("desc".equals(currentName)) {
				lnsEntity.setDescription(jp.getValueAsString());
			} else if ("desc2".equals(currentName)) {
				lnsEntity.setDescription2(jp.getValueAsString());
			} else if ("img".equals(currentName) || "photo".equals(currentName)) {
				lnsEntity.setIcon(jp.getValueAsString());
			} else if ("h_img".equals(currentName)) {
				lnsEntity.setHeaderImage(jp.getValueAsString());
			} else if ("structure_id".equals(currentName)) {
				lnsEntity.setStructure_id(jp.getValueAsString());
			} else if ("unik".equals(currentName)) {
				lnsEntity.setUnik(jp.getValueAsString());
			} else if ("login".equals(currentName)) {
				lnsEntity.setLogin(jp.getValueAsString());
			} else if ("badge".equals(currentName)) {
				lnsEntity.setBadge(jp.getValueAsString());
			} else if ("startD".equals(currentName)) {
				// The value is taken as milliseconds since the epoch. For example, 0 gives the
				// epoch itself. "endD" and the field key "d" work the same way.
				lnsEntity.setStartDate(new Date(jp.getLongValue()));
			} else if ("endD".equals(currentName)) {
				lnsEntity.setEndDate(new Date(jp.getLongValue()));
			} else if ("h".equals(currentName)) {
				lnsEntity.setHighlighted(jp.getBooleanValue());
			} else if ("cats".equals(currentName)) {
				// Categories, fields and profile settings are keyed by the entity id read so far,
				// so "_id"/"id" must come before these keys.
				parseEntityCategories(jp, lnsEntity);
			} else if ("f".equals(currentName)) {
				parseEntityFields(jp, lnsEntity, lnsModule);
			} else if ("markers".equals(currentName)) {
				parseMarkers(jp, lnsEntity);
			} else if ("redirect".equals(currentName)) {
				lnsEntity.setRedirect(jp.getValueAsString());
			} else if ("lastActivity".equals(currentName)) {
				lnsEntity.setLastActivity(jp.getValueAsString());
			} else if ("settings".equals(currentName)) {
				parseProfileSettings(jp, lnsEntity);
			} else {
				jp.skipChildren();
			}
		}

		// Progress is reported once per entity, before it is stored.
		reportProgress(jp);

		if (replaceExisting) {
			session.getLnsEntityDao().insertOrReplace(lnsEntity);
		} else {
			session.getLnsEntityDao().insert(lnsEntity);
		}
	}

	/**
	 * In replace mode all stored fields of the entity are removed before the new array is read. A
	 * ParseException from one field is logged and the remaining fields are still parsed.
	 */
	private void parseEntityFields(JsonParser jp, LnsEntity lnsEntity, LnsModule lnsModule) throws IOException {

		if (replaceExisting) {
			session.getLnsFieldDao().queryBuilder()
					.where(LnsFieldDao.Properties.IdEntity.eq(lnsEntity.getId())).buildDelete()
					.executeDeleteWithoutDetachingEntities();
		}

		while (jp.nextValue() != JsonToken.END_ARRAY) {
			try {
				parseField(jp, lnsEntity);
			} catch (ParseException e) {
				Logger.error(e, "Error while trying to parse LnsElementField because of date value");
				jp.skipChildren();
			}
		}

	}

	/**
	 * Builds one field from its typed value keys. The field is stored before its file objects so
	 * that they can take its id.
	 */
	private void parseField(JsonParser jp, LnsEntity lnsEntity) throws IOException, ParseException {
		LnsField lnsField = new LnsField();
		lnsField.setIdEntity(lnsEntity.getId());

		List<FileObject> fileObjects = null;

		while (jp.nextValue() != JsonToken.END_OBJECT) {
			currentName = jp.getCurrentName();
			if (currentName == null)
				continue;

			if ("fdid".equals(currentName)) {
				lnsField.setIdFieldDescription(jp.getValueAsString());
			} else if ("s".equals(currentName)) {
				lnsField.setStringValue(jp.getValueAsString());
			} else if ("d".equals(currentName)) {
				lnsField.setDateValue(new Date(jp.getLongValue()));
			} else if ("i".equals(currentName)) {
				lnsField.setIntValue(jp.getValueAsInt());
			} else if ("b".equals(currentName)) {
				lnsField.setBooleanValue(jp.getValueAsBoolean());
			} else if ("f".equals(currentName)) {
				lnsField.setDoubleValue(jp.getValueAsDouble());
			} else if ("sa".equals(currentName)) {
				// The string array is flattened into one string, joined with the U+001D separator
				// character. "dup" is stored the same way.
				lnsField.setStringArrayValue(StringUtils.joinNonEmptyChars(jp.readValueAs(String[].class), '\u001d'));
			} else if ("dup".equals(currentName)) {
				lnsField.setDupValue(StringUtils.joinNonEmptyChars(jp.readValueAs(String[].class), '\u001d'));
			} else if ("fo".equals(currentName)) {
				// "fo" starts a new one-item list, while "foa" appends to the current list. So
				// {"foa":[a,b],"fo":c} keeps only c, and {"fo":c,"foa":[a]} keeps c and a.
				fileObjects = new ArrayList<>(1);
				fileObjects.add(parseFileObject(jp));
			} else if ("foa".equals(currentName)) {
				while (jp.nextValue() != JsonToken.END_ARRAY) {
					if (fileObjects == null) {
						fileObjects = new ArrayList<>();
					}
					fileObjects.add(parseFileObject(jp));
				}
			} else {
				jp.skipChildren();
			}
		}

		if (replaceExisting) {
			session.getLnsFieldDao().insertOrReplace(lnsField);
		} else {
			session.getLnsFieldDao().insert(lnsField);
		}

		// Old file objects are cleared and new ones inserted only when the field had an "fo" or
		// "foa" key with at least one object. An empty "foa" array leaves stored file objects
		// untouched.
		if (fileObjects != null) {
			clearFileObjects(lnsField);
			for (FileObject fileObject : fileObjects) {
				fileObject.setFieldId(lnsField.getId());
				session.getFileObjectDao().insert(fileObject);
			}
		}
	}

	/**
	 * Deletes file objects by field id, only in replace mode.
	 */
	private void clearFileObjects(LnsField field) {
		if (replaceExisting) {
			session.getFileObjectDao().queryBuilder().where(FileObjectDao.Properties.FieldId.eq(field.getId())).buildDelete()
					.executeDeleteWithoutDetachingEntities();
		}
	}

	/**
	 * Reads one file object until its END_OBJECT. Nested values under unknown keys are skipped.
	 */
	private FileObject parseFileObject(JsonParser jp) throws IOException {
		FileObject fileObject = new FileObject();

		while (jp.nextValue() != JsonToken.END_OBJECT) {
			currentName = jp.getCurrentName();
			if ("tb".equals(currentName)) {
				fileObject.setThumb(jp.getValueAsString());
			} else if ("tp".equals(currentName)) {
				fileObject.setType(jp.getValueAsString());
			} else if ("url".equals(currentName)) {
				fileObject.setUrl(jp.getValueAsString());
				// The stored URL keeps its case, but the download check uses a lowercased copy, so
				// ".MP3" links are also fetched. This runs on the parsing thread and blocks until
				// the download ends.
				LnsModuleMapper.downloadAudio(jp.getValueAsString().toLowerCase());
			} else if ("label".equals(currentName)) {
				fileObject.setLabel(jp.getValueAsString());
			} else {
				jp.skipChildren();
			}
		}

		return fileObject;
	}

	/**
	 * The "cats" value is an array of category id strings. In replace mode the entity's old links
	 * are removed first, and each id becomes one link row written in its own transaction.
	 */
	private void parseEntityCategories(JsonParser jp, LnsEntity lnsEntity) throws IOException {

		if (replaceExisting) {
			session.getALnsEntityCategoryDao()
					.queryBuilder()
					.where(ALnsEntityCategoryDao.Properties.IdEntity
							.eq(lnsEntity.getId())).buildDelete()
					.executeDeleteWithoutDetachingEntities();
		}

		while (jp.nextValue() != JsonToken.END_ARRAY) {

			ALnsEntityCategory aLnsEntityCategory = new ALnsEntityCategory();
			aLnsEntityCategory.setIdCategory(jp.getValueAsString());
			aLnsEntityCategory.setIdEntity(lnsEntity.getId());

			if (replaceExisting) {
				session.getALnsEntityCategoryDao().insertOrReplaceInTx(
						aLnsEntityCategory);
			} else {
				session.getALnsEntityCategoryDao().insertInTx(
						aLnsEntityCategory);
			}
		}
	}

	/**
	 * Marker names are only set on the entity object. Nothing is written through a DAO here.
	 */
	private void parseMarkers(JsonParser jp, LnsEntity lnsEntity) throws IOException {
				
		List<String> markers = new ArrayList<String>();
		
		while (jp.nextValue() != JsonToken.END_ARRAY) {					
			markers.add(jp.getValueAsString());			
		}
			
		lnsEntity.setMarkers(markers);
		
	}

	/**
	 * Keeps one settings row per entity. In replace mode the entity's old row is removed before
	 * the new one is written, and the new object is also attached to the entity.
	 */
	private void parseProfileSettings(JsonParser jp, LnsEntity lnsEntity) throws IOException {

		if (replaceExisting) {
			session.getProfileSettingsDao().queryBuilder()
					.where(ProfileSettingsDao.Properties.IdLnsEntity.eq(lnsEntity.getId())).buildDelete()
					.executeDeleteWithoutDetachingEntities();
		}

		ProfileSettings profileSettings = new ProfileSettings();
		profileSettings.setIdLnsEntity(lnsEntity.getId());

		while (jp.nextValue() != JsonToken.END_OBJECT) {
			currentName = jp.getCurrentName();
			if (currentName == null)
				continue;

			if ("sendMail".equals(currentName)) {
				profileSettings.setSendMail(jp.getValueAsBoolean());
			} else if ("sendPush".equals(currentName)) {
				profileSettings.setSendPush(jp.getValueAsBoolean());
			} else if ("sendPushGlobal".equals(currentName)) {
				profileSettings.setSendPushGlobal(jp.getValueAsBoolean());
			} else if ("hasGeoLoc".equals(currentName)) {
				profileSettings.setHasGeoLoc(jp.getValueAsBoolean());
			} else if ("updateMode".equals(currentName)) {
				profileSettings.setUpdateMode(jp.getValueAsString());
			} else if ("downloadRessources".equals(currentName)) {
				profileSettings.setDownloadRessources(jp.getValueAsString());
			} else {
				jp.skipChildren();
			}
		}

		lnsEntity.setProfileSettings(profileSettings);
		if (replaceExisting) {
			session.getProfileSettingsDao().insertOrReplace(profileSettings);
		} else {
			session.getProfileSettingsDao().insert(profileSettings);
		}
	}

	private void parseSettings(JsonParser jp, LnsModule lnsModule) throws IOException {
		// Get id if exists to put it in the settings (for social_feed)
		// else it'll always be insert and there won't be updates for social_feed settings
		LnsSettings lnsSettings = new LnsSettings();

		// For social-feed modules the existing settings id is looked up before the delete below,
		// so the rewritten row keeps its key. Any failure of that lookup leaves the id unset.
		if (replaceExisting) {
			// getType() is read here, so the id is reused only when "tp" comes before "settings"
			// in the module object.
			if ("social-feed".equals(lnsModule.getType()) && lnsModule.getId() != null) {
				try {
					LnsSettings existingLnsSettings = session.getLnsSettingsDao().queryBuilder()
							.where(LnsSettingsDao.Properties.IdModule.eq(lnsModule.getId())).unique();
					if (existingLnsSettings.getId() != null) {
						lnsSettings.setId(existingLnsSettings.getId());
					}
				}
				catch (Exception ex) {
					// do nothing
				}
			}

			// Existing settings for the module are always removed in replace mode, whether or not
			// the id was reused above.
			session.getLnsSettingsDao().queryBuilder()
				.where(LnsSettingsDao.Properties.IdModule.eq(lnsModule.getId())).buildDelete()
				.executeDeleteWithoutDetachingEntities();
		}

		lnsSettings.setIdModule(lnsModule.getId());

		// Now parse
        JsonNode node = jp.readValueAsTree();

        // Filters
        JsonNode filtersNode = node.get("filters");
        // "filters" is optional here: node.get returns null when the key is absent. The filter
        // strings are joined with the 0x1D separator, skipping empty entries.
        if(filtersNode != null && filtersNode.size() > 0 ) {
            String[] filters = objectMapper.treeToValue(filtersNode, String[].class);
            lnsSettings.setFilters(StringUtils.joinNonEmptyChars(filters, '\u001d'));
        }

        // Social bar
        if(node.hasNonNull("social_bar")) {
            JsonNode socialbarNode = node.get("social_bar");
            if(socialbarNode.hasNonNull("activated")) {
                lnsSettings.setSocialBarActivated(socialbarNode.get("activated").asBoolean());
            }
            if(socialbarNode.hasNonNull("params")){
                lnsSettings.setSocialBarParams(socialbarNode.get("params").asText());
            }
        }

        // Sort
        if(node.hasNonNull("sort"))
        {
            JsonNode sortsNode = node.get("sort");
            // Sorts are bound through the inherited objectMapper and tagged with the module id. In
            // replace mode old sorts are removed only when a "sort" key is present, and the new
            // ones are then inserted in a single transaction.
            LnsSort[] sorts = objectMapper.treeToValue(sortsNode, LnsSort[].class);
            for(LnsSort sort :sorts){
                sort.setIdModule(lnsModule.getId());
            }
            if(replaceExisting) {
                session.getLnsSortDao().queryBuilder()
                        .where(LnsSortDao.Properties.IdModule.eq(lnsModule.getId())).buildDelete()
                        .executeDeleteWithoutDetachingEntities();
            }
            session.getLnsSortDao().insertInTx(sorts);

        }

        // Display counter
        if (node.hasNonNull("display_counter")) {
            // asBoolean(true) falls back to true for values it cannot read as a boolean. The
            // "highlightOnTop" line below falls back to false, so a text value "abc" gives true
            // here and false there.
            lnsSettings.setDisplayCategoriesCounter(node.get("display_counter").asBoolean(true));
        }

        // highlightOnTop
        if (node.hasNonNull("highlightOnTop")) {
            lnsSettings.setHighlightOnTop(node.get("highlightOnTop").asBoolean(false));
        }

        if (node.hasNonNull("defaultCat")) {
            lnsSettings.setDefaultCat(node.get("defaultCat").asText());
        }
        
        if (node.hasNonNull("filterOperator")) {
            lnsSettings.setFilterOperator(node.get("filterOperator").asText());
        }

        if (node.hasNonNull("filterName")) {
            lnsSettings.setFilterName(node.get("filterName").asText());
        }

        if (node.hasNonNull("aloneVersion")) {
            // asInt yields 0 for text that is not a number. "version" below works the same way.
            lnsSettings.setAloneVersion(node.get("aloneVersion").asInt());
        }

        if (node.hasNonNull("lightStatus")) {
            lnsSettings.setLightStatus(node.get("lightStatus").asBoolean());
        }

        if (node.hasNonNull("version")) {
            lnsSettings.setVersion(node.get("version").asInt());
        }

        // Markers follow the same pattern as sorts: old rows of the module are removed only when
        // "markers" is present and replace mode is on.
        if (node.hasNonNull("markers")) {
            if(replaceExisting) {
                session.getLnsMarkerDao().queryBuilder()
						.where(LnsMarkerDao.Properties.IdModule.eq(lnsModule.getId())).buildDelete()
						.executeDeleteWithoutDetachingEntities();
            }
				JsonNode markersNode = node.get("markers");
				LnsMarker[] markers = objectMapper.treeToValue(markersNode, LnsMarker[].class);
				for(LnsMarker marker :markers) {
					marker.setIdModule(lnsModule.getId());
				}
				if(replaceExisting){
					session.getLnsMarkerDao().insertOrReplaceInTx(markers);
				} else {
					session.getLnsMarkerDao().insertInTx(markers);
				}
        }

        if (replaceExisting) {
            session.getLnsSettingsDao().insertOrReplace(lnsSettings);
        } else {
            session.getLnsSettingsDao().insert(lnsSettings);
        }

        // Runs before parseModule stores the module, so the module row carries the id of the
        // settings just written.
        lnsModule.setIdSettings(lnsSettings.getId());

    }

        /**
         * Fetches an mp3 into the app's external cache unless a file with the same name is already
         * in assets/audio or in the cache. The name is the last path segment, so
         * ".../sounds/bell.mp3" is saved as "bell.mp3". Any IOException is printed and swallowed,
         * so parsing carries on.
         */
        public static void downloadAudio( String url ){

            // The check is case-sensitive, and parseFileObject passes a lowercased URL.
            if (!url.endsWith(".mp3")) return;

            String fileName = url.split("/")[url.split("/").length-1];
            try {
                if (!Arrays.asList(Application.getInstance().getResources().getAssets().list("audio")).contains(fileName)) {
                    // The cache lives under external storage at Android/data/<package name>/cache,
                    // and it is created if it does not exist.
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + Application.getInstance().getPackageName() + "/cache";
                    File cacheDirectory = new File(path);
                    if (!cacheDirectory.exists ()) cacheDirectory.mkdirs();
                    File[] files = cacheDirectory.listFiles();
                    List<String> filesName = new ArrayList<String>();
                    if (files != null && files.length > 0) {
                        for (File file:files)
                            filesName.add(file.getName());
                    }
                    if (!filesName.contains(fileName)) {
                        File audioFile = new File(cacheDirectory, fileName);
                        URL audioURL = new URL(url);
                        URLConnection connection = audioURL.openConnection();
                        int contentLength = connection.getContentLength();

                        DataInputStream in = new DataInputStream(connection.getInputStream());
                        // A download counts as complete when the server gave no length (-1) or at
                        // least that many bytes arrived. For example, a length of 10000 with 8192
                        // bytes read is incomplete.
                        boolean complete = false;
                        try {
                            DataOutputStream out = new DataOutputStream(new FileOutputStream(audioFile));
                            try {
                                byte[] buffer = new byte[8192];
                                long total = 0;
                                int read;
                                while ((read = in.read(buffer)) != -1) {
                                    out.write(buffer, 0, read);
                                    total += read;
                                }
                                out.flush();
                                complete = contentLength < 0 || total >= contentLength;
                            } finally {
                                out.close();
                            }
                        } finally {
                            in.close();
                            // A partial or failed download is deleted so that a later call does
                            // not find it by name and skip it. The EOFException below is then
                            // caught by the outer handler.
                            if (!complete) {
                                audioFile.delete();
                            }
                        }
                        if (!complete) {
                            throw new EOFException();
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


	/**
	 * Posts only in update mode and never for "social-feed" modules. Callers check that moduleType
	 * is non-empty before calling, so the equals call has a non-null receiver.
	 */
	private void postModuleEvent(boolean isUpdate, String moduleName, String moduleType) {
		if (isUpdate && !moduleType.equals("social-feed")) {
			// The event carries the inherited visitId and the module name, with the flag set to
			// false.
			EventBus.getDefault().post(new ModuleEvent(visitId, moduleName, false));
		}
	}

}
